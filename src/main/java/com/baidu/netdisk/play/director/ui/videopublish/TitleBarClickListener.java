/*
 * Title bar handler for the publish screen: the left button finishes the activity, and the right
 * button does nothing.
 */
package com.baidu.netdisk.play.director.ui.videopublish;

import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;

class TitleBarClickListener implements ICommonTitleBarClickListener {
    final VideoPublishActivity activity;



    TitleBarClickListener(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClicked() {

    }

    @Override
    public void onLeftButtonClicked() {
        activity.finish();

    }
}
