package com.baidu.netdisk.play.director.ui.widget;

/**
 * 视频播放状态回调监听器
 */
public interface VideoPlayerView$IVideoPlayListener {

    /**
     * Given to start(), which stores it in mUIHandler as the play listener.
     */
    public void onStart();

    public void onCompletion();

    public void onError();
}
