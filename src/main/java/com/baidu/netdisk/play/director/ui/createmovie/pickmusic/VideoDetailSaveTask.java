/*
 * Writes a video's chosen music to the account's database on a background thread.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

/**
 * 将音乐选择保存到数据库
 */
class VideoDetailSaveTask extends NetAsyncTask {
	
	final VideoDetailInfo info;
	final PickMusicPresenter presenter;
	
	VideoDetailSaveTask(PickMusicPresenter presenter, VideoDetailInfo info) {
		super();
		this.presenter = presenter;
		this.info = info;
	}


	@Override
	protected Object doInBackground(Object[] param) {
		saveToDatabase((Void[])param);
		return null;
	}

	protected Void saveToDatabase(Void... params) {
		DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
		dbHelper.updateMusicSelection(info);
		// The id 2147483646 goes with a local file: that file's path and title are inserted for
		// this video before the video's music id is updated.
		if (info.videoMusicId == 2147483646) {
			dbHelper.insertLocalMusic(info.videoId, info.localMusicPath, info.localMusicTitle);
		}
		dbHelper.updateMusic(info.videoId, info.videoMusicId);
		return null;
	}

}
