/*
 * Finishes leaving full screen after changeFullScreenMode has detached the container: it re-adds
 * the container to this player view, shows the start-full-screen icon and calls
 * reChangeRotateState on the progress view.
 */
package com.baidu.netdisk.play.director.ui.widget;

import com.baidu.netdisk.play.R;

/**
 * Exit from the Full screen mode
 */
class ExitFullScreenRunnable implements Runnable {

    final VideoPlayerView player;

    ExitFullScreenRunnable(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.addView(player.mPlayerContainer);
        player.mPlayerControllerFullScreen.setImageResource(R.drawable.button_start_fullscreen);
        player.mPlayerControllerProgressBar.reChangeRotateState();
    }
}
