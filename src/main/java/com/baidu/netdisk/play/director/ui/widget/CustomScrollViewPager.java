package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义滚动的ViewPager
 */
public class CustomScrollViewPager extends ViewPager {

    private static final String TAG = "CustomScrollViewPager";

    private boolean mIsCanScroll = true;

    public CustomScrollViewPager(Context context) {
        super(context);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否响应滚动事件
     * @param isCanScroll true代表响应, false代表禁止滚动
     */
    public void setCanScroll(boolean isCanScroll) {
        this.mIsCanScroll = isCanScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The event is consumed without being passed on, which keeps the pager still.
        // onInterceptTouchEvent does not intercept while scrolling is disabled.
        if(!mIsCanScroll)
            return true;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!mIsCanScroll)
            return false;
        return super.onInterceptTouchEvent(ev);
    }
}
