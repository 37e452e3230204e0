/*
 * Checks the database for how many drafts are pending, then chooses the next step for
 * PickThemePresenter. At the limit it shows the draft-limit dialog; below it, it loads the draft
 * and forwards to the draft list.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

/**
 * 查询草稿数据是否溢出
 */
class DraftCountChecker extends NetAsyncTask<Void, Void, Boolean> {
	final PickThemePresenter presenter;
	final VideoDetailInfo videoInfo;

	DraftCountChecker(PickThemePresenter presenter, VideoDetailInfo videoInfo) {
		this.presenter = presenter;
		this.videoInfo = videoInfo;
    }

	@Override
	protected Boolean doInBackground(Void... params) {
		DirectorDbHelper2 dbHelper2 = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
		// The limit of 10 is inclusive: 9 pending drafts let creation go on, while 10 or more
		// report the limit.
		return dbHelper2.getPendingVideoCount() >= 10;
	}

	@Override
    protected void onPostExecute(Boolean isDraftAtLimit) {
		super.onPostExecute(isDraftAtLimit);
		if (isDraftAtLimit) {
			presenter.showDraftLimitDialog();
		} else {
			presenter.loadDraftAndForward(videoInfo);
		}
	}
}
