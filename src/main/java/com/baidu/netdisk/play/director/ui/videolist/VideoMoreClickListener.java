/*
 * Forwards a tap on a row's more button to the holder's videoListView, with the author uk and
 * video id captured at bind time.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class VideoMoreClickListener implements View.OnClickListener {
    final PersonalVideoItemHolder holder;
    final long uk;
    final long videoId;

    VideoMoreClickListener(PersonalVideoItemHolder holder, long uk, long videoId) {
        this.holder = holder;
        this.uk = uk;
        this.videoId = videoId;
    }

    @Override
    public void onClick(View view) {
        // Taps are dropped when no videoListView is attached.
        if (holder.videoListView != null) {
            holder.videoListView.onVideoClickMore(uk, videoId);
        }
    }
}
