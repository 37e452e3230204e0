/*
 * Toggles playback of the listener's video view on click: a playing view is paused and the button
 * shows the play image; otherwise the view resumes and the button image turns transparent.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.play.R;

/**
 * Clicking listener associated with Play or pause button
 */
class PlayPauseClickListener implements View.OnClickListener {

    final VideoPlayerView player;

    PlayPauseClickListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public void onClick(View view) {
        // With no listener there is no video view to act on, so the click is ignored.
        if (player.mListener != null) {
            BVideoView videoView = player.mListener.getBVideoView();

            if (videoView.isPlaying()) {
                videoView.pause();
                player.mPlayerControllerPause.setImageResource(R.drawable.button_play_selector);
            } else {
                videoView.resume();
                player.mPlayerControllerPause.setImageResource(R.drawable.transparent);
            }
        }
    }
}
