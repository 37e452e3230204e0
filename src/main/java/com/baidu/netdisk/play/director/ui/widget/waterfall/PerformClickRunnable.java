/*
 * Delivers an item click for the position and view stored in its fields before posting, and does
 * nothing while the data has changed. It clicks only when the adapter exists, items exist, the
 * position is not -1 and is below the adapter count, and isStillValid() holds.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.view.View;
import android.widget.ListAdapter;

class PerformClickRunnable extends ViewRunnableBase
        implements Runnable {
    int position;
    View clickedView;
    final InternalAbsListView listView;

    PerformClickRunnable(
            InternalAbsListView internalwaterfallview) {
        super(internalwaterfallview);
        this.listView = internalwaterfallview;
    }

    @Override
    public void run() {
        if (listView.mDataChanged) {
            return;
        }
        ListAdapter adapter = listView.mAdapter;
        int clickPosition = position;
        if (adapter != null && listView.mItemCount > 0 && clickPosition != -1 && clickPosition < adapter.getCount
                () && isStillValid()) {
            listView.performItemClick(clickedView, clickPosition, adapter.getItemId(clickPosition));
        }
    }
}
