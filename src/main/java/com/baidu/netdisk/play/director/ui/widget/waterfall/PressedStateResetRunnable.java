/*
 * Clears the pressed look of a tapped child and of the list, then posts the held click task unless
 * the data has changed. The touch mode returns to -1 in either case.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.view.View;

class PressedStateResetRunnable implements Runnable {
    final InternalAbsListView listView;
    final View childView;
    final PerformClickRunnable performClickTask;

    PressedStateResetRunnable
            (InternalAbsListView internalwaterfallview, View
                    childview, PerformClickRunnable performclicktask) {
        this.listView = internalwaterfallview;
        this.childView = childview;
        this.performClickTask = performclicktask;
    }

    @Override
    public void run() {
        childView.setPressed(false);
        listView.setPressed(false);
        if (!listView.mDataChanged) {
            listView.post(performClickTask);
        }
        listView.mTouchMode = -1;
    }
}
