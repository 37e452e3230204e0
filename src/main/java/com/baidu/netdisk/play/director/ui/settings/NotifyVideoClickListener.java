package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * enabled is fixed at construction. A click stores the box's checked state, so the stored value
 * comes from the box, not from this flag.
 */
class NotifyVideoClickListener implements View.OnClickListener {

    final boolean enabled;
    final SettingsActivity activity;

    NotifyVideoClickListener(SettingsActivity activity, boolean enabled) {
        this.activity = activity;

        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        ConfigManager.getInstance().putBoolean("IS_NOTIFY_WHEN_VIDEO_CREATE", ((CheckBox) v).isChecked());
        ConfigManager.getInstance().commit();
        // The statistics key also follows the box's current checked state.
        if (((CheckBox)v).isChecked()) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("setting_notify_when_video_create_on");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("setting_notify_when_video_create_off");
        }
    }
}
