/*
 * Chooses which numbered state the empty view shows from three flags: whether the list has items,
 * whether any load has returned, and whether more data exists. onDataResult records each load
 * result and picks a state. updateState reacts to later list changes. reset clears the flags and
 * shows state 2.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.netdisk.play.director.ui.IEmptyView;

/**
 * 处理有"空""加载中""加载失败"情况的界面显示逻辑
 *
 */
public class EmptyViewPresenter {

    private IEmptyView emptyView;

    /**
     * Only the first updateState call ever sees this as true; reset does not restore it.
     */
    private boolean firstUpdate = true;

    private boolean hasItems;

    private boolean isLoaded;

    private boolean hasMore;

    public EmptyViewPresenter(IEmptyView emptyView) {
        this.emptyView = emptyView;
    }

    public void reset() {
        hasItems = false;
        isLoaded = false;
        hasMore = false;
        emptyView.onShowEmptyView(2);
    }

    /**
     * @param hasError 是否有异常状态
     */
    public void updateState(boolean hasError) {
        //第一次updateState 如果没有异常情况并且没有数据，可能会一直显示加载圈
        if (firstUpdate) {
            firstUpdate = false;
            if (!hasError) {
                //数据正常且没有item时停止更新，reset时将会显示加载圈
                return;
            }
        }
        // Any call past the first, or a first call with an error, marks the list as having items.
        // With no error, no more data and nothing loaded yet, no branch matches and the view is
        // left as it is.
        hasItems = true;
        if (hasError) {
            emptyView.onShowEmptyView(4);
        } else if (hasMore) {
            emptyView.onShowEmptyView(1);
        } else if (isLoaded) {
            emptyView.onShowEmptyView(3);
        }
    }

    /**
     * @param hasMore      是否有更多元素
     * @param hasError     是否有异常状态
     * @param isPullToLoad 是否是下拉加载的
     */
    public void onDataResult(boolean hasMore, boolean hasError, boolean isPullToLoad) {
        isLoaded = true;
        this.hasMore = hasMore;

        // Example: onDataResult(true, false, true) shows 1 only when hasItems is set.
        // onDataResult(false, false, true) with no items matches no branch and leaves the view
        // unchanged.
        if (hasError) {
            emptyView.onShowEmptyView(4);
        } else if (this.hasMore && !isPullToLoad) {
            emptyView.onShowEmptyView(1);
        } else if (!this.hasMore && (hasItems || !isPullToLoad)) {
            emptyView.onShowEmptyView(3);
        } else if (hasItems) {
            emptyView.onShowEmptyView(1);
        }
    }
}
