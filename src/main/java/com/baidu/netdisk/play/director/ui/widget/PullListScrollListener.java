/*
 * Fans out every scroll callback of a PullListView: first to the listener stored on the list, if
 * one is set, and then always to the list's pull proxy.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.widget.AbsListView;

/**
 * Proxy the method of OnScrollListener
 */
class PullListScrollListener implements AbsListView.OnScrollListener {

    final PullListView listView;

    PullListScrollListener(PullListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.mOnScrollListener != null) {
            listView.mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        // The user listener runs first; the proxy is handed null instead of the list view and
        // receives only the scroll state.
        listView.mPullProxy.onScrollStateChanged(null, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (listView.mOnScrollListener != null) {
            listView.mOnScrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
        // Same order here: the user listener first, then the proxy with a null view and the
        // unchanged counts.
        listView.mPullProxy.onScroll(null, firstVisibleItem,
                visibleItemCount, totalItemCount);
    }
}
