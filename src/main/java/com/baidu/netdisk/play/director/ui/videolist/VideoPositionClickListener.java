/*
 * Click handler that starts playback at the adapter position captured at construction, whichever
 * view was clicked.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;

/**
 * Video横切的点击监听
 */
class VideoPositionClickListener implements View.OnClickListener {

    final BaseVideoListAdapter adapter;
    final int position;
    VideoPositionClickListener(BaseVideoListAdapter adpter, int position) {
        this.adapter = adpter;
        this.position = position;
    }
    @Override
    public void onClick(View v) {
        // The position is fixed when the listener is built, so it must match the row this listener
        // is attached to.
        adapter.startPlayByPosition(position);
    }

}
