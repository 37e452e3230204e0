/*
 * Starts the background music once MediaPlayer finishes asynchronous preparation, and marks the
 * presenter as prepared so that resume can restart it.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.media.MediaPlayer;

/**
 * 背景音乐准备好回调播放
 */
class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

	final PickMusicPresenter presenter;
	
	PlayerPreparedListener(PickMusicPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		// 播放器可能已被释放
		if (null != presenter.player) {
			presenter.prepared = true;
			presenter.player.start();
		}
	}
}
