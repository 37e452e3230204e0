package com.baidu.netdisk.play.director.ui.widget;

/**
 * Results of getVideoUrl: an error code, or the duration with the play URL.
 */
public interface VideoPlayerView$IVideoGetUrlListener {
    public void onUrlError(int errorCode);

    public void onUrlReceived(long duration, String playUrl);
}
