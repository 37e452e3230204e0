/*
 * Forwards a praise tap to the holder's videoListView, with the video id and the like state read
 * at bind time; nothing happens when no videoListView is attached.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class VideoPraiseClickListener implements View.OnClickListener {
    final PersonalVideoItemHolder holder;
    final long videoId;
    /**
     * 1 when the video was already praised at the time the row was bound.
     */
    final int praiseStatus;

    VideoPraiseClickListener(PersonalVideoItemHolder holder, long videoId, int praiseStatus) {
        this.holder = holder;
        this.videoId = videoId;
        this.praiseStatus = praiseStatus;
    }

    @Override
    public void onClick(View view) {
        if (holder.videoListView != null) {
            holder.videoListView.onVideoPraise(videoId, praiseStatus);
        }
    }
}
