/*
 * Forwards each scroll event from the list to the listener set on it from outside, when there is
 * one, and then to the list's pull proxy, which gets null instead of the view.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

/**
 * Passes each scroll event to the listener set from outside, then to the pull proxy.
 */
class PullWaterFallScrollListener implements InternalAbsListView.OnScrollListener {

    /**
     * Both targets are read from the list at each event, so a listener set after construction
     * still gets later events.
     */
    final PullWaterFallListView listView;

    PullWaterFallScrollListener(PullWaterFallListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(InternalAbsListView view, int scrollState) {
        if (listView.mOnScrollListener != null) {
            listView.mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        listView.mPullProxy.onScrollStateChanged(null, scrollState);
    }

    @Override
    public void onScroll(InternalAbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listView.mOnScrollListener != null) {
            listView.mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        listView.mPullProxy.onScroll(null, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
