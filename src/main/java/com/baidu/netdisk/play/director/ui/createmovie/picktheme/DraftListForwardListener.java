/*
 * Listens to the draft-limit dialog: confirming sends the presenter's view to the draft list, and
 * cancelling does nothing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class DraftListForwardListener implements DialogCtrListener {
	final PickThemePresenter presenter;
	DraftListForwardListener(PickThemePresenter presenter) {
		this.presenter = presenter;
	}
	@Override
	public void onConfirm() {
		presenter.view.forwardToDraftListView();
	}

	@Override
	public void onCancel() {
	}
}
