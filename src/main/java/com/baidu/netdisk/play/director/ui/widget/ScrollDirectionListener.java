/*
 * Locks a LoopViewPager gesture to one axis. A move that is more horizontal than vertical sets
 * mXScored and asks the parent not to intercept, while a mostly vertical move sets mYScored and
 * lets the parent intercept.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Judging the scroll direction, do not intercept events when scroll vertically
 */
class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {

    final LoopViewPager pager;

    ScrollDirectionListener(LoopViewPager pager) {
        super();
        this.pager = pager;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // This method never clears mYScored, so once a vertical move has been seen, a later
        // horizontal move does not turn mXScored on.
        if (!pager.mYScored
                && Math.abs(distanceX) > Math.abs(distanceY)) {
            pager.mXScored = true;
            pager.mYScored = false;
        }
        // While mXScored is set the vertical branch is skipped, so the touch is never handed back
        // to the parent here.
        if (pager.mXScored) {
            pager.requestParentDisallowInterceptTouchEvent(true);
        } else if (Math.abs(distanceY) > Math.abs(distanceX)) {
            pager.mXScored = false;
            pager.mYScored = true;
            pager.requestParentDisallowInterceptTouchEvent(false);
        }

        return true;
    }
}
