/*
 * Callback for the list's first bind that logs the fragment's current page and resets the list's
 * scroll position when the visible position is 0.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.ui.widget.VideoScrollListView;

/**
 * 首次加载的时机点
 */
class FirstTimeBindListener implements VideoScrollListView.IFirstTimeBindListener {

    final BaseVideoListFragment fragment;

    FirstTimeBindListener(BaseVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFirstTimeBind() {
        Logger.debug("BaseVideoListFragment", " DDBG onFirstTimeBind mCurrentPage: " + fragment.mCurrentPage);
        // For any other visible position the scroll state is left as it is.
        if (fragment.mListView.getCurrentVisiblePosition() == 0) {
            fragment.mListView.resetScrollPosition();
        }
    }
}
