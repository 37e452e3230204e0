package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * 循环ViewPager实现
 */
public class LoopViewPager extends ViewPager {

    GestureDetector mGestureDetector;

    GestureDetector.SimpleOnGestureListener mOnGestureListener = new ScrollDirectionListener(this);

    boolean mXScored;

    boolean mYScored;

    private boolean mTouching = false;

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
    }

    public LoopViewPager(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(getContext(), mOnGestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Keeps the parent from taking the gesture. UP or CANCEL releases this in
        // handleTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestParentDisallowInterceptTouchEvent(true);
        }
        boolean intercept =  super.onInterceptTouchEvent(event);
        // When ViewPager does not intercept, onTouchEvent may not see this event, so the gesture
        // state is fed here instead.
        if (!intercept) {
            handleTouchEvent(event);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void handleTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Every touch sequence ends by clearing these flags and handing interception back
                // to the parent.
                mXScored = false;
                mYScored = false;
                mTouching = false;
                requestParentDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
        }
    }

    /**
     * 手指是否处于"放” 在屏幕上的状态
     */
    public boolean isTouching() {
        return mTouching;
    }

    public void requestParentDisallowInterceptTouchEvent(boolean disallow) {
        ViewParent parentView = getParent();
        // getParent is null while detached, so this must only be called while attached.
        parentView.requestDisallowInterceptTouchEvent(disallow);
    }
}
