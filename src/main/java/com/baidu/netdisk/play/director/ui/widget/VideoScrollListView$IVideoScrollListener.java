package com.baidu.netdisk.play.director.ui.widget;

/**
 * Call back when the visible video position changes
 */
public interface VideoScrollListView$IVideoScrollListener {
    /**
     * resetScrollPosition always passes 0 here.
     */
    public void onPositionReset(int position);

    public void onVisibleItemChanged(int position);
}
