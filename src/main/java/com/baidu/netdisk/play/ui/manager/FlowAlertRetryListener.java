/*
 * Dialog callback for retrying. Confirm restarts the manager's schedulers. Cancel turns the
 * Wi-Fi-only setting on and reports a true state change. Both branches then dismiss the manager's
 * dialogs.
 */
package com.baidu.netdisk.play.ui.manager;

import com.baidu.netdisk.base.utils.NetworkUtils;

class FlowAlertRetryListener implements DialogCtrListener {

    final FlowAlertDialogManager manager;

    FlowAlertRetryListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        manager.restartSchedulers();
        manager.dismissDialogs();
    }

    @Override
    public void onCancel() {
        NetworkUtils.setWifiOnly(true);
        manager.notifyStateChanged(true);
        manager.dismissDialogs();
    }
}
