/*
 * Handles the unbind confirm dialog for one media type. Confirm unbinds it and redraws the boxes
 * only when ShareUtil reports success. Cancel redraws them, so the unchecked box goes back to
 * checked.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ShareUtil;

class UnbindDialogListener implements DialogCtrListener {

    final SettingsBindShareActivity activity;
    final String mediaType;

    UnbindDialogListener(SettingsBindShareActivity activity, String mediaType) {
        this.activity = activity;
        this.mediaType = mediaType;
    }

    @Override
    public void onConfirm() {
        if (ShareUtil.unbindSocial(activity, mediaType)) {
            activity.showBindStatus();
        }
    }

    @Override
    public void onCancel() {
        activity.showBindStatus();
    }
}
