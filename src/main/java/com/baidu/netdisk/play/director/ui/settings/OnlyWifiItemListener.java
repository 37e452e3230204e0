/*
 * Forwards a click on the only-wifi item's check box to the activity's shared click handler,
 * passing mItemOnlyWifi as the view.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;

class OnlyWifiItemListener implements View.OnClickListener {

    final SettingsAutoPlayActivity activity;

    OnlyWifiItemListener(SettingsAutoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(activity.mItemOnlyWifi);
    }
}
