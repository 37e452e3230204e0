/*
 * Disables the host activity's publish button while the list scrolls or flings, and enables it
 * again once scrolling stops.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.widget.AbsListView;

import com.baidu.netdisk.play.director.ui.DirectorMainActivity;

class PublishButtonScrollListener implements AbsListView.OnScrollListener {
    final BaseMyVideoListFragment fragment;

    PublishButtonScrollListener(BaseMyVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
        // The cast requires the fragment to be hosted by DirectorMainActivity; any other host
        // throws ClassCastException.
        DirectorMainActivity activity = (DirectorMainActivity) fragment.getActivity();

        if (scrollState == SCROLL_STATE_IDLE) {
            activity.setPublishButtonEnabled(true);
        } else {
            activity.setPublishButtonEnabled(false);
        }
    }

    @Override
    public void onScroll(AbsListView list, int firstVisible, int visibleCount, int totalCount) {
    }
}
