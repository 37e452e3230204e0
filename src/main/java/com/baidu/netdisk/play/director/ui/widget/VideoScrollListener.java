/*
 * Tracks which data item counts as current in a scrolling list and reports it to the list's
 * listener. onScroll recomputes the index on every scroll callback, and onScrollStateChanged
 * reports it once scrolling settles. Both methods forward to the delegate listener first.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;
import android.widget.AbsListView;

class VideoScrollListener implements AbsListView.OnScrollListener {
    final VideoScrollListView listView;

    VideoScrollListener(VideoScrollListView videoScrollListView) {
        this.listView = videoScrollListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (listView.mDelegateScrollListener != null) {
            listView.mDelegateScrollListener.onScrollStateChanged(view, scrollState);
        }
        // State 0 is idle in AbsListView, and a stop on the same item as the last reported stop is
        // ignored.
        if (scrollState != 0
                || listView.mCurrentVisibleItem == listView.mLastTimeVisibleItem) {
            return;
        }
        // 只有在Stop的时候才执行回调。
        if (listView.mListener != null) {
            listView.mListener.onScrollStoppedAt(listView.mCurrentVisibleItem);
        }
        listView.mLastTimeVisibleItem = listView.mCurrentVisibleItem;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (listView.mDelegateScrollListener != null) {
            listView.mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
        View v = view.getChildAt(0);
        if (v == null || firstVisibleItem < listView.getHeaderViewsCount()) {
            return;
        }
        float top = v.getTop();
        float height = v.getHeight();
        // The first child counts as passed once at least half of it is above the top. For example,
        // height 200 and top -120 give 80 <= 100, so the next item becomes current.
        if (top + height <= (height / 2)) {
            // v已经被滚出一半以上。
            if (firstVisibleItem + 1 < totalItemCount) {
                // 说明非最后一个。
                firstVisibleItem++;
            }
        }
        // 减去Header。
        firstVisibleItem = firstVisibleItem - listView.getHeaderViewsCount();
        if (listView.mCurrentVisibleItem != firstVisibleItem && listView.mListener != null) {
            // 频繁调用回调函数。
            listView.mListener.onVisibleItemChanged(firstVisibleItem);
        }
        listView.mCurrentVisibleItem = firstVisibleItem;
    }
}
