/*
 * Provides a list that supports pull-to-refresh and load-more by delegating that behaviour to a
 * PullListViewProxy created in init. Every touch goes to the proxy before normal ListView
 * handling, and the refresh, update-time and load-more setters forward straight to it. The list
 * installs its own scroll listener on the base class and stores any listener set from outside in
 * mOnScrollListener instead of registering it. recordPull and setFirstSelection meet the
 * IPullListView contract using the first visible position.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * 下拉刷新列表控件
 */
public class PullListView extends ListView implements IPullListView {

    private static final String TAG = "PullListView";

    PullListViewProxy mPullProxy;

    AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Given this list and registered with the base ListView in init. setOnScrollListener only
     * updates mOnScrollListener, so this listener stays registered.
     */
    private AbsListView.OnScrollListener mScrollListener = new PullListScrollListener(this);

    public PullListView(Context context) {
        super(context);
        init(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public boolean isRefreshing() {
        return mPullProxy.isRefreshing();
    }

    protected void init(Context context) {
        setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        mPullProxy = new PullListViewProxy(context, this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Calls super because this class's own setOnScrollListener only stores the listener
        // without registering it.
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // The listener is only stored; the base ListView keeps reporting to the internal listener
        // set in init.
        mOnScrollListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 先交给下拉代理处理
        mPullProxy.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public void setOnPullListener(PullListViewProxy.IPullListener listener) {
        mPullProxy.setOnPullListener(listener);
    }

    public void setOnRefreshListener(PullListViewProxy.IOnPullDownListener listener) {
        mPullProxy.setOnRefreshListener(listener);
    }

    public void setKeyOfRefreshCompleteTime(String key) {
        // Same as the two-argument form, with automatic refreshing turned off.
        mPullProxy.setKeyOfRefreshCompleteTime(key, false);
    }

    /**
     * 设置保存刷新完成时间所用的key
     */
    public void setKeyOfRefreshCompleteTime(String key, boolean autoRefreshing) {
        mPullProxy.setKeyOfRefreshCompleteTime(key, autoRefreshing);
    }

    public void onRefreshComplete(boolean success) {
        mPullProxy.onRefreshComplete(success);
    }

    public void setAdapter(BaseAdapter adapter) {
        super.setAdapter(adapter);
    }

    public void resetScrollState() {
        // Acts only while the proxy reports a fling. Calling onWindowFocusChanged(false) lets
        // AbsListView end that fling as it does when the window loses focus.
        if (mPullProxy.getScrollState() == OnScrollListener.SCROLL_STATE_FLING) {
            onWindowFocusChanged(false);
        }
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

    @Override
    public void setItemChecked(int position, boolean checked) {
        super.setItemChecked(position, checked);
    }

    /**
     * 设置刷新布局的MarginBottom
     */
    public void setFooterMarginBottom(int bottom) {
        mPullProxy.setFooterMarginBottom(bottom);
    }

    @Override
    public void setFirstSelection() {
        setSelection(0);
    }

    @Override
    public boolean recordPull() {
        // True only when position 0 is the first visible item; a partly scrolled first row still
        // counts as the top.
        boolean result = false;
        int offset = getFirstVisiblePosition();
        if (offset == 0) {
            result = true;
        }
        return result;
    }

    @Override
    public void addHeaderView(View view) {
        // Headers are added with no data object and marked not selectable, so tapping them does
        // not select a list item.
        super.addHeaderView(view, null, false);
    }
}
