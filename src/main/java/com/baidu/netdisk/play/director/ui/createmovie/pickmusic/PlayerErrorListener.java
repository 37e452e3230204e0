/*
 * Reports a background-music playback failure to the user with a toast.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.media.MediaPlayer;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * 背景音乐播放错误监听
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {

	final PickMusicPresenter presenter;

	PlayerErrorListener(PickMusicPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		ToastUtil.showToast(R.string.director_pick_music_play_error);
		// Returning false marks the error as unhandled, so MediaPlayer goes on to call its
		// completion listener if one is set.
		return false;
	}
}
