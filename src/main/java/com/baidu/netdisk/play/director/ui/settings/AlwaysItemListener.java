/*
 * Forwards a click on the always item's check box to the activity's shared click handler, passing
 * mItemAlways as the clicked view.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;

class AlwaysItemListener implements View.OnClickListener {

    final SettingsAutoPlayActivity activity;

    AlwaysItemListener(SettingsAutoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.mItemAlways);
    }
}
