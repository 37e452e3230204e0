/*
 * Title bar handler for the personal video list: the left button closes the activity and the right
 * button does nothing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;

class PersonalVideoListTitleBarListener implements ICommonTitleBarClickListener {
    final PersonalVideoListActivity activity;

    PersonalVideoListTitleBarListener(PersonalVideoListActivity activity) {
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
