/*
 * When the clear-cache dialog is confirmed, this replaces the item's size text with a spinning
 * status icon. It then asks the service to clear the cache, and results go to the activity's
 * mClearCacheReceiver. Cancel does nothing.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class ClearCacheDialogListener implements DialogCtrListener {

    final SettingsActivity activity;

    ClearCacheDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.mClearCacheSetting.hideStatusText();
        activity.mClearCacheSetting.setStatusIconShow(true);
        activity.mClearCacheSetting.startStatusAnimation();
        DirectorRequester.clearCache(activity, activity.mClearCacheReceiver, 3);
    }

    @Override
    public void onCancel() {

    }
}
