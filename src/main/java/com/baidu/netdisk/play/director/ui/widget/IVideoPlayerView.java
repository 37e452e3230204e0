package com.baidu.netdisk.play.director.ui.widget;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * 播放器View接口
 */
public interface IVideoPlayerView {

    /**
     * 获取当前的播放器
     */
    BVideoView getBVideoView();

    /**
     * 准备好时回调
     */
    void onPrepared();

    /**
     * 播放结束的回调
     */
    void onCompletion(int state);

    /**
     * 开始加载回调
     */
    void onStartLoading();

    /**
     * 加载结束的回调
     */
    void onEndLoading();

}
