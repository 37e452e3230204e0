/*
 * Looks up a music track's URL in the theme-music content provider off the main thread and hands
 * it to the presenter to play. doInBackground delegates to queryMusicUrl, and onPostExecute passes
 * the resulting string, which is null when no row matched, to onMusicUrlResult. That method calls
 * presenter.playMusic with isLocalPath false, so the presenter may still substitute a downloaded
 * copy of the track.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.storage.db.ThemeUri;

/**
 * 查询音乐地址，查询完地址之后播放
 */
class MusicUrlQueryTask extends NetAsyncTask {
	
	final int musicId;
	
	final PickMusicPresenter presenter;
	
	MusicUrlQueryTask(PickMusicPresenter presenter, int id) {
		this.presenter = presenter;
		musicId = id;
	}

	@Override
	protected Object doInBackground(Object[] param) {
		return queryMusicUrl((Void[]) param);
	}
	
	protected String queryMusicUrl(Void... params) {
		Uri uri = ThemeUri.getThemeMusicsUri(AccountUtils.getInstance().getBduss());
		Cursor c = null;
		String musicUrl = null;
		try {
			// Only the music_url column is requested, filtered by music_id; the provider URI is
			// built from the current account's BDUSS.
			c = NetDiskPlayApplication.getInstance().getContentResolver().query(uri, new String[] {"music_url"}, "music_id=?", new String[]{String.valueOf(musicId)}, null);
			// Only the first matching row is read; a null or empty cursor leaves musicUrl null.
			if (null != c && c.moveToFirst()) {
				musicUrl = c.getString(c.getColumnIndex("music_url"));
			}
		} finally {
			// Closing in finally releases the cursor even when the query or the read throws.
			if (c != null) {
				c.close();
			}
		}
		return musicUrl;
	}
	
	@Override
	protected void onPostExecute(Object result) {
		onMusicUrlResult((String)result);
	}
	
	/**
	 * 收到了播放地址
	 */
	protected void onMusicUrlResult(String musicUrl) {
		super.onPostExecute(musicUrl);
		// playMusic ignores a null or empty URL, so nothing plays when no row matched.
		presenter.playMusic(musicUrl, false);
	}
};
