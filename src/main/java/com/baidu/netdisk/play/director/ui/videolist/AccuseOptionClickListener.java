/*
 * Option list click handler that starts the accuse flow for the video captured at construction,
 * but only when the first row is clicked.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;
import android.widget.AdapterView;

class AccuseOptionClickListener implements AdapterView.OnItemClickListener {

    final BaseVideoFragment fragment;
    final long videoId;

    AccuseOptionClickListener(BaseVideoFragment fragment, long id) {
        this.fragment = fragment;
        videoId = id;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than 0 falls through, so the click has no effect.
        if (position == 0) {
            //点击举报
            this.fragment.onVideoAccuse(videoId);
        }
    }
}
