package com.baidu.netdisk.play.director.ui.widget;

import android.view.View;

/**
 * In PullListView, recordPull is true when the first visible position is 0.
 */
public interface IPullListView {

    /** 将顶部显示到第一项 */
    public void setFirstSelection();

    /**
     * 记录是否到顶部
     *
     * @return 是否到达listview顶部
     */
    public boolean recordPull();

    /**
     * 添加headview
     *
     * @param view 头部View
     */
    public void addHeaderView(View view);

    /**
     * 添加FooterView
     *
     * @param v 底部View
     */
    public void addFooterView(View v);
}
