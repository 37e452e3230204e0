/*
 * Controls preview playback of background music with a single MediaPlayer. loadMusicById starts a
 * MusicUrlQueryTask, which calls back into playMusic with a remote URL. playMusic prefers a
 * same-named file in the music directory; otherwise it plays over the network only after the
 * network and settings checks pass, leaving PlayOnConfirmListener to start playback when
 * confirmation is needed. startPlayback prepares asynchronously, and PlayerPreparedListener sets
 * prepared and starts the player, which resume relies on.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickmusic;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.settings.WifiPlayChecker;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 用于PickMusicActivity的音乐控制器
 */
public class PickMusicPresenter {

	MediaPlayer player = new MediaPlayer();
	/**
	 * True only between onPrepared and the next load, play or stop; resume starts the player only
	 * while this is set.
	 */
	boolean prepared;
	
	private WifiPlayChecker settings = new WifiPlayChecker();
	
	void loadMusicById(int id) {
		// Cleared before the asynchronous lookup so that resume cannot restart the previous track
		// while the URL is being fetched.
		prepared = false;
		new MusicUrlQueryTask(this, id).execute(new Void[0]);
	}

	void playMusic(String path, boolean isLocalPath) {
		prepared = false;
		if (!TextUtils.isEmpty(path)) {
			// reset returns the player to the idle state so that a new data source can be set,
			// even while the previous track is playing or preparing.
			player.reset();
			if (!isLocalPath) {
				// For a remote URL, a file in the music directory named after the decoded URL's
				// file name is played instead when it exists, which avoids a network fetch.
				Pair<Boolean, String> localPath = resolveLocalPath(path);
				if (localPath.first) {
					path = localPath.second;
				} else if (!ensureNetworkAvailable(new PlayOnConfirmListener(this, path))) {
					return;
				}
			}
			startPlayback(path);
		}
	}

	/**
	 * 设置数据源并异步准备播放
	 */
	void startPlayback(String path) {
		try {
			player.setDataSource(path);
			// prepareAsync returns at once; playback begins in PlayerPreparedListener.
			player.prepareAsync();
			player.setOnPreparedListener(new PlayerPreparedListener(this));
			player.setOnErrorListener(new PlayerErrorListener(this));

		} catch (IOException e) {
			// Only an IOException is caught here; the failure is logged and nothing plays.
			Logger.logException("PickMusicPresenter", e.getMessage(), e);
		}
	}

	/**
	 * 检查网络是否可用，并由设置决定是否可以播放
	 * @param listener 交给设置检查使用的回调
	 * @return true 可以直接播放
	 */
	private boolean ensureNetworkAvailable(DialogCtrListener listener) {
		NetworkChecker checker = new NetworkChecker(NetDiskPlayApplication.getInstance());
		// With no network, a toast is shown and false is returned; with a network, WifiPlayChecker
		// decides, holding the listener for a later confirmation.
		if (checker.isNetworkAvailable()) {
			if (settings.checkNetwork(listener)) {
				return true;
			}
		} else {
			ToastUtil.showToast(R.string.network_exception_message);
		}
		return false;
	}
	
	/**
	 * 如果音乐在本地存在，返回本地路径
	 * @param path
	 */
	private Pair<Boolean, String> resolveLocalPath(String path) {
		boolean succ = false;
		String temp = null;
		try {
			// A decoding failure leaves temp null, so the original path is returned together with
			// false.
			temp = DirectorFileStorage.getMusicDir() + File.separator + PathUtils.getFileName(URLDecoder.decode(path,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			Logger.logException("PickMusicPresenter", e.getMessage(), e);
		}
		if (!TextUtils.isEmpty(temp) && new File(temp).exists()) {
			succ = true;
			path = temp;
		}
		// first tells whether a local file was found; second is either that local path or the
		// unchanged input.
		return new Pair<Boolean, String>(succ, path);
	}

	/**
	 * 回收播放器资源
	 */
	void release() {
		if (null != player) {
			player.stop();
			player.release();
			// Nulling the field tells PlayerPreparedListener that the player is gone; stop, resume
			// and pause must not be called after release.
			player = null;
		}
	}

	/**
	 * 停止播放
	 */
	void stop() {
		player.stop();
		prepared = false;
	}

	/**
	 * 从暂停中恢复播放
	 */
	void resume() {
		if (prepared) {
			player.start();
		}
	}

	/**
	 * 暂停播放
	 */
	void pause() {
		// Pausing only while playing keeps pause from being called in any other player state.
		if (player.isPlaying()) {
			player.pause();
		}
	}

	void saveVideoDetail(VideoDetailInfo videoDetailInfo) {
		// The choice is persisted on a background task by VideoDetailSaveTask.
		new VideoDetailSaveTask(this, videoDetailInfo).execute(new Void[0]);
	}
}
