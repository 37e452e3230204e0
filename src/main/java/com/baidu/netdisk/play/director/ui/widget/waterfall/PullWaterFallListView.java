/*
 * A waterfall list that delegates refresh, loading-more and footer calls to a PullListViewProxy
 * created in init, which both constructors call. Every touch event reaches the proxy before the
 * list's own handling. An internal scroll listener is installed through the superclass during
 * init, and setOnScrollListener only stores the caller's listener in mOnScrollListener, so the
 * internal one stays installed. Each layout sync records the result of recordPull, and the next
 * top-offset lookup for item 0 can then return 0.
 */
package com.baidu.netdisk.play.director.ui.widget.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.baidu.netdisk.play.director.ui.widget.IPullListView;
import com.baidu.netdisk.play.director.ui.widget.PullListViewProxy;

public class PullWaterFallListView extends WaterFallListView implements IPullListView {
    private static final String TAG = "PullWaterFallListView";
    /**
     * Set by onLayoutSync from recordPull and consumed by the first getItemTop(0) call after it.
     */
    private boolean mPullHeaderVisible = false;
    PullListViewProxy mPullProxy;
    InternalAbsListView.OnScrollListener mOnScrollListener;
    private InternalAbsListView.OnScrollListener mScrollListener = new PullWaterFallScrollListener(this);

    public PullWaterFallListView(Context context) {
        super(context);
        init(context);
    }

    public PullWaterFallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isRefreshing() {
        return mPullProxy.isRefreshing();
    }

    protected void init(Context context) {
        mPullProxy = new PullListViewProxy(context, this);
        super.setOnScrollListener(this.mScrollListener);
    }

    @Override
    public void setOnScrollListener(InternalAbsListView.OnScrollListener p) {
        mOnScrollListener = p;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        mPullProxy.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnPullListener(PullListViewProxy.IPullListener listener) {
        mPullProxy.setOnPullListener(listener);
    }

    public void setOnRefreshListener(PullListViewProxy.IOnPullDownListener listener) {
        mPullProxy.setOnRefreshListener(listener);
    }

    public void setKeyOfRefreshCompleteTime(String key, boolean isDefault) {
        mPullProxy.setKeyOfRefreshCompleteTime(key, isDefault);
    }

    public void onRefreshComplete(boolean isSuccess) {
        mPullProxy.onRefreshComplete(isSuccess);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void resetScrollState() {
        // Only when the proxy reports scroll state 2 is the list run through its focus-loss
        // handling.
        if (mPullProxy.getScrollState() == 2) {
            onWindowFocusChanged(false);
        }
    }

    /**
     * 布局同步之后，记录下mPullHeaderVisible状态。
     */
    @Override
    protected void onLayoutSync(int syncPosition) {
        super.onLayoutSync(syncPosition);
        mPullHeaderVisible = recordPull();
    }

    @Override
    public int getItemTop(int itemIndex) {
        int offset;
        // The flag works once: after returning 0 it is cleared, so later lookups for item 0 use
        // the superclass offset.
        if (itemIndex == 0 && mPullHeaderVisible) {
            // 第0个位置为下拉Header时，不做偏移。
            offset = 0;
            mPullHeaderVisible = false;
        } else {
            offset = super.getItemTop(itemIndex);
        }
        return offset;
    }

    public void setIsRefreshable(boolean isRefreshable) {
        mPullProxy.setIsRefreshable(isRefreshable);
    }

    public void setIsShowUpdateTime(boolean isShow) {
        mPullProxy.setIsShowUpdateTime(isShow);
    }

    public void setLoadingMore() {
        mPullProxy.setLoadingMore();
    }

    public void setLoadingMoreFinished() {
        mPullProxy.setLoadingMoreFinished();

    }

    public void setLoadingMoreFailed() {
        mPullProxy.setLoadingMoreFailed();
    }

    public void showHeaderRefreshing() {
        mPullProxy.showHeaderRefreshing();
    }

    public void setFooterMarginBottom(int margin) {
        mPullProxy.setFooterMarginBottom(margin);
    }

    @Override
    public void setFirstSelection() {
        // The selection resets only when the list already starts at position 0.
        if (mFirstPosition == 0) {
            setSelection(0);
        }
    }

    @Override
    public boolean recordPull() {
        View firstChild;
        // Child index 1 is checked. With first position 0 and that child's top at 0 or below (e.g.
        // 35), this returns true. A negative top, or fewer than two children, gives false.
        if (mFirstPosition == 0 && (firstChild = getChildAt(1)) != null) {
            return firstChild.getTop() >= 0;
        }
        return false;
    }
}
