/*
 * Adapter contract the pinned-header list uses to decide, per position, how its floating header is
 * shown.
 */
package com.baidu.netdisk.play.ui.widget;

import android.view.View;

public interface PinnedHeaderAdapter
{
    /**
     * 返回头部的显示状态。
     */
    int getPinnedHeaderState(int position);

    /**
     * 改变头部显示。
     */
    void configurePinnedHeader(View header, int position);

    /**
     * Receives the column count the list works out on each measure.
     */
    void setColumnNum(int columnNum);
}
