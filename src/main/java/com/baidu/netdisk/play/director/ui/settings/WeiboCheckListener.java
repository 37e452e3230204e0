/*
 * Turns a change of the Weibo check box into a bind or unbind request on the activity, passing the
 * Sina Weibo media type as a string.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.netdisk.widget.BaseSettingsItemView;

class WeiboCheckListener implements BaseSettingsItemView.OnCheckBoxChanged {

    final SettingsBindShareActivity activity;

    WeiboCheckListener(SettingsBindShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckChanged(BaseSettingsItemView view, boolean check) {
        activity.bind(check, MediaType.SINAWEIBO.toString());
    }
}
