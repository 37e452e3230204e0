package com.baidu.netdisk.play.director.ui.widget;

import android.database.Cursor;

/**
 * 幻灯片 item 的单击事件设置
 */
public interface AutoScrollHeaderView$OnItemClickListener {

    /**
     * item点击事件
     *
     * @param position item的位置
     * @param cursor   数据集
     */
    void onItemClick(int position, Cursor cursor);
}
