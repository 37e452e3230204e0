/*
 * Title bar handler for the video detail screen: the left button closes the activity, and the
 * right button does nothing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;

/**
 * 视频详情页： titlebar点击监听
 */
class DetailTitleBarListener implements ICommonTitleBarClickListener {

    /**
     * Activity that the left button closes.
     */
    final DetailVideoActivity activity;

    DetailTitleBarListener(DetailVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClicked() {
        this.activity.finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

}
