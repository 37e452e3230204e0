/*
 * ViewPager with two switches. Touchable off makes it ignore every touch. Scrollable off blocks
 * only move events, so taps still reach it but swiping between pages cannot start. Both flags
 * start true and are read on each event, so a change applies from the next touch.
 */
package com.baidu.netdisk.play.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private static final String TAG = "CustomViewPager";

    private boolean mScrollable = true;

    private boolean mTouchable = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mTouchable) {
            // Masking removes the pointer-index bits, so multi-touch actions compare as their base
            // action.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            // With scrolling off, down and up still pass to the base class so its touch state
            // stays consistent; only drags are dropped.
            if (mScrollable || action != MotionEvent.ACTION_MOVE) {
                result = super.onInterceptTouchEvent(event);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (mTouchable) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            if (mScrollable || action != MotionEvent.ACTION_MOVE) {
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    public void setTouchable(boolean touchable) {
        this.mTouchable = touchable;
    }
}
