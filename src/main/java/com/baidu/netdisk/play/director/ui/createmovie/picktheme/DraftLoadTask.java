/*
 * Reads the stored image selection for one video id and hands it to
 * PickThemePresenter.saveDraftImages, which saves the draft and starts its upload or its creation.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.model.ImageSelectionState;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

class DraftLoadTask extends NetAsyncTask<Void, Void, Void> {
	final PickThemePresenter presenter;
	final VideoDetailInfo videoInfo;

	DraftLoadTask(PickThemePresenter presenter, VideoDetailInfo videoInfo) {
		this.presenter = presenter;
		this.videoInfo = videoInfo;
	}

	@Override
	protected Void doInBackground(Void... params) {
		long videoId = videoInfo.videoId;
		DirectorDbHelper2 dbHelper2 = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
		// The id can be 0 or less, and saveDraftImages then treats the draft as new.
		ImageSelectionState imageSelection = dbHelper2.getVideoImages(videoId);
		presenter.saveDraftImages(imageSelection, videoId);
		return null;
	}
}
