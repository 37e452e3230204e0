/*
 * Finishes entering full screen after changeFullScreenMode has detached the container: it puts the
 * container into the listener's full-screen view, shows the end-full-screen icon and calls
 * reChangeRotateState on the progress view.
 */
package com.baidu.netdisk.play.director.ui.widget;

import com.baidu.netdisk.play.R;

/**
 * Enter the Full screen mode
 */
class EnterFullScreenRunnable implements Runnable {

    final VideoPlayerView player;

    EnterFullScreenRunnable(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.mListener.getFullScreenView().addView(player.mPlayerContainer);
        player.mPlayerControllerFullScreen.setImageResource(R.drawable.button_end_fullscreen);
        player.mPlayerControllerProgressBar.reChangeRotateState();
    }
}
