/*
 * A ViewPager that, when enabled and given a child view, leaves touches at or above that child's
 * bottom edge to the children instead of intercepting them for paging. Touches below that edge,
 * and every touch while disabled or without a child, follow normal ViewPager interception.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class InterceptViewPager extends ViewPager {

    private static final String TAG = "InterceptViewPager";

    private View mChildView;

    private boolean mInterceptEnabled = false;

    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(mChildView == null || !mInterceptEnabled)
            return super.onInterceptTouchEvent(event);
        float y = event.getY();
        // With a child bottom of 300, a touch at y 250 is never intercepted, while one at y 320 is
        // left to the ViewPager to decide.
        float maxY = mChildView.getBottom();
        // 触点在子View范围内时不拦截
        if(y > maxY) {
            return super.onInterceptTouchEvent(event);
        } else
            return false;
    }

    public void setChildView(View childView) {
        this.mChildView = childView;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.mInterceptEnabled = interceptEnabled;
    }
}
