/*
 * Opens the detail page for the row's video when the row is tapped, as long as playback is
 * allowed.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {
    final PersonalVideoItemHolder holder;
    final long videoId;

    VideoPlayClickListener(PersonalVideoItemHolder holder, long videoId) {
        this.holder = holder;
        this.videoId = videoId;
    }
    @Override
    public void onClick(View view) {
        // -1 marks a missing video id; coverStatusEnabled is off for failed-review rows, and
        // canPlay can be cleared by the list.
        if (videoId != -1 && holder.coverStatusEnabled && holder.canPlay) {
            // Inline playback stops before the detail activity opens, and the list's auto-play
            // setting is passed along.
            holder.videoListView.onStopPlay();
            DetailVideoActivity.startActivity(holder.videoListView.getVideoActivity(),
                    videoId, holder.videoListView.isCanAutoPlay());
        }
    }
}
