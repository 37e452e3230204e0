/*
 * Runs after a press delay to turn a held touch into a pressed item, acting only from touch mode 0
 * and moving to mode 1. It presses the touched child and the list and positions the selector over
 * the child. When the list is long-clickable, it starts the selector's transition over the
 * long-press timeout.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewConfiguration;

final class LongPressChecker implements Runnable {

    final InternalAbsListView listView;

    LongPressChecker(InternalAbsListView internalwaterfallview) {
        this.listView = internalwaterfallview;
    }

    @Override
    public void run() {
        if (listView.mTouchMode == 0) {
            listView.mTouchMode = 1;
            View v = listView.getChildAt(listView.mMotionPosition - listView.mFirstPosition);
            // A missing child, or one with focusable content, stays in mode 1 without being shown
            // as pressed.
            if (v == null || v.hasFocusable()) {
                return;
            }
            listView.mLayoutMode = 0;
            if (!listView.mDataChanged) {
                listView.layoutChildren();
                v.setPressed(true);
                listView.positionSelector(v);
                listView.setPressed(true);
                int longPressTimeout = ViewConfiguration.getLongPressTimeout();
                boolean isLongClickable = listView.isLongClickable();
                if (listView.mSelector != null) {
                    Drawable drawable = listView.mSelector.getCurrent();
                    if (drawable != null && (drawable instanceof TransitionDrawable)) {
                        if (isLongClickable) {
                            ((TransitionDrawable) drawable).startTransition(longPressTimeout);
                        } else {
                            ((TransitionDrawable) drawable).resetTransition();
                        }
                    }
                }
                // Long-clickable lists stay in mode 1; other lists, and lists whose data changed,
                // move to mode 2.
                if (isLongClickable) {
                    return;
                }
                listView.mTouchMode = 2;
                return;
            }
            listView.mTouchMode = 2;
        }
    }
}
