/*
 * Option list click handler that starts deletion of the video captured at construction, but only
 * when the first row is clicked.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.view.View;
import android.widget.AdapterView;

class DeleteOptionClickListener implements AdapterView.OnItemClickListener {

    final BaseVideoFragment fragment;
    final long videoId;

    DeleteOptionClickListener(BaseVideoFragment fragment, long id) {
        this.fragment = fragment;
        videoId = id;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any position other than 0 is ignored, so the click does nothing.
        if (position == 0) {
            this.fragment.onVideoDelete(videoId);
        }

    }
}
