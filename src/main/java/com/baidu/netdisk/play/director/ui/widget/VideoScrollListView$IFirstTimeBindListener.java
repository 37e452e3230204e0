package com.baidu.netdisk.play.director.ui.widget;

/**
 * Call back when data is bound successfully for the first time
 */
public interface VideoScrollListView$IFirstTimeBindListener {
    public void onFirstTimeBind();
}
