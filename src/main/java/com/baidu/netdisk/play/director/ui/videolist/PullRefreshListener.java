/*
 * Pull gesture handler for a video list fragment: pulling down refreshes the list and stops
 * adapter playback, and pulling up asks for the next page.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.director.ui.widget.PullListViewProxy;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class PullRefreshListener implements PullListViewProxy.IPullListener {

    final BaseVideoListFragment fragment;

    PullRefreshListener(BaseVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDown() {
        fragment.refresh();
        // If the adapter is null, only the refresh happens.
        if (fragment.mAdapter != null) {
            fragment.mAdapter.stopPlay();
        }
        // The refresh statistic is counted only for topic list fragments.
        if (fragment instanceof TopicVideoListFragment) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_topic_list_refresh");
        }
    }

    @Override
    public void onPullUp() {
        fragment.nextPage();
    }
}
