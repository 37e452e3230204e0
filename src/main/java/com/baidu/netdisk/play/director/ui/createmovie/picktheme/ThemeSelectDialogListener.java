/*
 * Receives the outcome of the network check in PickThemePresenter. Confirming resumes the flow at
 * checkDraftCountAndCreate with the same video info, and cancelling ends it without any action.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class ThemeSelectDialogListener implements DialogCtrListener {
	final PickThemePresenter presenter;
	final VideoDetailInfo videoInfo;

	ThemeSelectDialogListener(PickThemePresenter presenter, VideoDetailInfo videoInfo) {
		this.presenter = presenter;
		this.videoInfo = videoInfo;
	}
	@Override
	public void onConfirm() {
		presenter.checkDraftCountAndCreate(videoInfo);
	}

	@Override
	public void onCancel() {
	}
}
