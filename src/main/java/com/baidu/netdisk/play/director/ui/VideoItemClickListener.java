/*
 * Opens a video from the waterfall hot list. Only the row id is used and passed to
 * HotListFragment.viewVideo; the parent, view and position are ignored.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

import com.baidu.netdisk.play.director.ui.widget.waterfall.InternalAdapterView;

class VideoItemClickListener implements InternalAdapterView.OnItemClickListener {
    final HotListFragment fragment;

    VideoItemClickListener(HotListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(InternalAdapterView<?> parent, View view, int position, long id) {
        fragment.viewVideo(id);
    }
}
