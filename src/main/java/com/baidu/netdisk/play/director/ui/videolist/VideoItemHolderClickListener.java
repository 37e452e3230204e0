/*
 * Click listener that holds a video item holder; its click handler does nothing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

class VideoItemHolderClickListener implements View.OnClickListener {

    final BaseVideoItemHolder holder;
    VideoItemHolderClickListener(BaseVideoItemHolder item) {
        holder = item;
    }

    @Override
    public void onClick(View v) {
    }
}
