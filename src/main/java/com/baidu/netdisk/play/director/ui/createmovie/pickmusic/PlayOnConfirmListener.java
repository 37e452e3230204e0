/*
 * Deferred play action handed to the Wi-Fi setting check: confirming starts playback of the stored
 * path through the presenter, and cancelling does nothing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

/** 
 * 用户确认后开始播放
 */
class PlayOnConfirmListener implements DialogCtrListener {

	final PickMusicPresenter presenter;
	
	final String path;
	
	PlayOnConfirmListener(PickMusicPresenter presenter, String path) {
		this.presenter = presenter;
		this.path = path;
	}
	
	@Override
	public void onConfirm() {
		// playMusic has already reset the player, so the data source can be set directly.
		presenter.startPlayback(path);
	}

	@Override
	public void onCancel() {
	}
}
