/*
 * Toggles full screen on click, but only when a listener is set and the video view sits inside the
 * player container, so a player showing no video ignores the button.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

/**
 * Full screen button click listener
 */
class FullScreenClickListener implements View.OnClickListener {

    final VideoPlayerView player;

    FullScreenClickListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        if (player.mListener != null && player.mListener.getBVideoView().getParent() == player.mPlayerContainer) {
            if (!player.checkIsFullScreenMode()) {
                // Entering reuses mFullScreenMode, which is the mode passed to the most recent
                // start.
                player.changeFullScreenMode(true, player.mFullScreenMode);
            } else if (player.mPlayerContainer.getParent() == player.mListener.getFullScreenView()) {
                player.changeFullScreenMode(false, null);
            }
        }
    }
}
