package com.baidu.netdisk.play.director.ui.widget;

import android.view.ViewGroup;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * VideoView切换全屏和普通播放，回调监听器
 */
public interface VideoPlayerView$IVideoFullScreenListener {

    /**
     * Supplies the BVideoView that start() moves into the calling player's container.
     */
    public BVideoView getBVideoView();

    /**
     * Parent that takes the player container in full-screen mode.
     */
    public ViewGroup getFullScreenView();

    public void onStartFullScreen(VideoPlayerView playerView, VideoPlayerView$FullScreenMode mode);

    public void onStopFullScreen();
}
