/*
 * Turns integer message codes into player UI updates on the handler's thread. Code 0 notifies the
 * listener of start. Codes 1 and 2 leave full screen and deliver a one-time completion or error
 * callback. Codes 3 and 4 show or hide the controller progress bar. Each handled code also sets
 * the clickability of the shared player view's controller.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VideoPlayerHandler extends Handler {
    final VideoPlayerView playerView;
    /**
     * Cleared right after a completion or error callback, so it gets at most one of those events
     * until it is set again.
     */
    private VideoPlayerView.IVideoPlayListener playListener;

    VideoPlayerHandler(VideoPlayerView videoPlayerView) {
        this.playerView = videoPlayerView;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (playListener != null) {
                    playListener.onStart();
                }
                playerView.setControllerClickable(true, true);
                break;
            case 1:
                // 退出全屏。
                if (playerView.checkIsFullScreenMode()) {
                    playerView.changeFullScreenMode(false, null);
                }
                if (playListener != null) {
                    playListener.onCompletion();
                    // With the listener dropped, a later code 1 or 2 only updates the view and
                    // calls no listener until setPlayListener is called again.
                    setPlayListener(null);
                }
                playerView.setControllerClickable(false, false);
                break;
            case 2:
                // 退出全屏。
                if (playerView.checkIsFullScreenMode()) {
                    playerView.changeFullScreenMode(false, null);
                }
                if (playListener != null) {
                    playListener.onError();
                    setPlayListener(null);
                }
                playerView.setControllerClickable(false, false);
                break;
            case 3:
                playerView.mPlayerControllerProgressBar.setVisibilityAndChangeRotateState(View.VISIBLE);
                playerView.setControllerClickable(true, true);
                break;
            case 4:
                playerView.mPlayerControllerProgressBar.setVisibilityAndChangeRotateState(View.GONE);
                playerView.setControllerClickable(true, true);
                break;
            default:
                break;
        }
    }

    public void setPlayListener(VideoPlayerView.IVideoPlayListener playListener) {
        this.playListener = playListener;
    }
}
