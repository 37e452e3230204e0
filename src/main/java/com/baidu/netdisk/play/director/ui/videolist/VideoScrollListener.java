/*
 * Scroll callbacks for a video list fragment: any change of visible item stops playback, while a
 * position reset or a scroll stop plays that position when the fragment allows autoplay and has an
 * adapter.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;

/**
 * 滚动时的回调
 */
class VideoScrollListener implements VideoScrollListView.IVideoScrollListener {

    final BaseVideoListFragment fragment;

    VideoScrollListener(BaseVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPositionReset(int position) {
        // Both checks must pass; if autoplay is off or the adapter is null, the reset is ignored.
        if (fragment.isCanAutoPlay()) {
            if (fragment.mAdapter != null) {
                fragment.mAdapter.startPlayByPosition(position);
            }
        }
    }

    @Override
    public void onVisibleItemChanged(int position) {
        // The new position is not used here; playback stops whatever item became visible.
        fragment.onStopPlay();
    }

    @Override
    public void onScrollStoppedAt(int position) {
        // The item the list stopped on plays, under the same rule as a reset.
        if (fragment.isCanAutoPlay()) {
            if (fragment.mAdapter != null) {
                fragment.mAdapter.startPlayByPosition(position);
            }
        }
    }

}
