/*
 * Turns a change of the Renren check box into a bind or unbind request on the activity, passing
 * the Renren media type as a string.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.widget.BaseSettingsItemView;

class RenrenCheckListener implements BaseSettingsItemView.OnCheckBoxChanged {

    final SettingsBindShareActivity activity;

    RenrenCheckListener(SettingsBindShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(BaseSettingsItemView view, boolean check) {
        activity.bind(check, MediaType.RENREN.toString());
    }
}
