/*
 * Footer click handler that acts through the given PullListViewProxy, calling setLoadingMore and
 * then loadMore on it; a click in any other state does nothing.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

/**
 * 点击加载更多，仅在加载更多状态（3）下重新请求数据
 */
class LoadMoreClickListener implements View.OnClickListener {
    final PullListViewProxy proxy;

    LoadMoreClickListener(PullListViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void onClick(View v) {
        if (proxy.mLoadMoreState == 3) {
            proxy.setLoadingMore();
            proxy.loadMore();
        }
    }
}
