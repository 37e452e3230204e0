/*
 * Drives flings and timed scrolls frame by frame with a Scroller. Each start method seeds the
 * scroller, sets the list's touch mode to 4 and posts this runnable. run turns each frame's change
 * in scroller Y into a trackMotionScroll call and reposts itself until the scroller finishes or
 * the list hits an edge. run does nothing unless the touch mode is still 4, so changing that mode
 * elsewhere stops the loop.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.util.Log;
import android.widget.Scroller;

class FlingRunnable implements Runnable {

    final InternalAbsListView listView;
    private final Scroller scroller;
    /**
     * The scroller Y from the previous frame; its difference from the current Y is that frame's
     * scroll distance.
     */
    private int lastFlingY;

    FlingRunnable(InternalAbsListView internalwaterfallview) {
        this.listView = internalwaterfallview;
        scroller = new Scroller(internalwaterfallview.getContext());
    }

    void startFling(int velocityY) {
        velocityY = listView.modifyFlingInitialVelocity(velocityY);
        // A negative velocity starts at Integer.MAX_VALUE so Y can fall while staying within the 0
        // to MAX_VALUE bounds; a positive one starts at 0.
        int initialY = velocityY < 0 ? 0x7fffffff : 0;
        lastFlingY = initialY;
        scroller.fling(0, initialY, 0, velocityY, 0, 0x7fffffff, 0, 0x7fffffff);
        if (InternalAbsListView.DEBUG) {
            Log.d("InternalAbsListView", String.format("String Fling: [%d, %d] to [%d]",
                    initialY, velocityY, scroller.getFinalY()));
        }
        listView.mTouchMode = 4;
        listView.post(this);
    }

    void startScrollByDistance(int distance, int duration) {
        int initialY = distance < 0 ? 0x7fffffff : 0;
        lastFlingY = initialY;
        scroller.startScroll(0, initialY, 0, distance, duration);
        listView.mTouchMode = 4;
        listView.post(this);
    }

    /**
     * Also runs when the list is empty or has no children. It cancels a pending position scroller
     * as well, so it stops any posted scroll, not only this fling.
     */
    final void endFling() {
        lastFlingY = 0;
        listView.mTouchMode = -1;
        listView.reportScrollStateChange(0);
        listView.clearScrollingCache();
        listView.removeCallbacks(this);
        if (listView.mPositionScroller != null) {
            listView.removeCallbacks(listView.mPositionScroller);
        }
        scroller.forceFinished(true);
    }

    @Override
    public void run() {
        switch (listView.mTouchMode) {
            default:
                return;

            case 4: {
                if (listView.mItemCount == 0 || listView.getChildCount() == 0) {
                    endFling();
                    return;
                }

                Scroller scroller = this.scroller;
                boolean more = scroller.computeScrollOffset();
                int y = scroller.getCurrY();

                // Flip sign to convert finger direction to list items direction
                // (e.g. finger moving down means list is moving towards the top)
                int delta = lastFlingY - y;

                // Pretend that each frame of a fling scroll is a touch scroll
                if (delta > 0) {
                    // Moving towards the top. Use first view as mMotionPosition
                    listView.mMotionPosition = listView.mFirstPosition;
                    listView.mMotionViewOriginalTop = listView.getScrollChildTop();

                    // Don't fling more than 1 screen
                    delta = Math.min(listView.getHeight() - listView.getPaddingBottom() -
                            listView.getPaddingTop() - 1, delta);
                } else {
                    // Moving towards the bottom. Use last view as mMotionPosition
                    int offsetToLast = listView.getChildCount() - 1;
                    listView.mMotionPosition = listView.mFirstPosition + offsetToLast;

                    listView.mMotionViewOriginalTop = listView.getScrollChildBottom();

                    // Don't fling more than 1 screen
                    delta = Math.max(-(listView.getHeight() - listView.getPaddingBottom() -
                            listView.getPaddingTop() - 1), delta);
                }

                // A true result means the list reached an edge, which ends the fling even if the
                // scroller has more to run.
                boolean atEnd = listView.trackMotionScroll(delta, delta);

                if (more && !atEnd) {
                    listView.invalidate();
                    lastFlingY = y;
                    listView.post(this);
                } else {
                    endFling();
                }
                break;
            }
        }
    }
}
