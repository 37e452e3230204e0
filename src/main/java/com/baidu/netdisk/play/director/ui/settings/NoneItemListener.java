/*
 * Forwards a click on the none item's check box to the activity's shared click handler, passing
 * mItemNone as the view.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;

class NoneItemListener implements View.OnClickListener {

    final SettingsAutoPlayActivity activity;

    NoneItemListener(SettingsAutoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.mItemNone);
    }
}
