/*
 * Supplies a CursorLoader for the music list of the video's current theme and passes each finished
 * cursor to the activity's list adapter. When a finished load is empty, it also asks
 * DirectorRequester to fetch the music list, and the empty cursor is still swapped into the
 * adapter.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;

/**
 * PickMusicActivity 加载数据回调类
 */
class PickMusicLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
	
	final PickMusicActivity activity;

	PickMusicLoaderCallbacks(PickMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		loadMusicCursor(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

		// The theme id is read from the activity's VideoDetailInfo when the loader is created, so
		// the URI reflects the theme selected at that moment.
		Uri uri = ThemeUri.getThemeMusicUri(AccountUtils.getInstance().getBduss(),
				activity.mVideoDetailInfo.videoThemeId);

		// Sorting descending on is_recomend puts recommended tracks first.
		return new CursorLoader(activity, uri, null, null, null, "is_recomend DESC");

	}

	public void loadMusicCursor(Loader<Cursor> loader, Cursor data) {
		// A null cursor leaves the adapter as it was.
		if (null != data) {
			// 如果没有音乐列表，则发起请求
			boolean cursorEmpty = data.getCount() <= 0;
			if (cursorEmpty) {
				// The request does not refill this cursor; the list shows the empty result until
				// the loader delivers another one.
				DirectorRequester.getMusicList(activity, null);
			}
			((PickMusicActivity) activity).mMusicListAdapter.swapCursor(data);
		}
	}

}
