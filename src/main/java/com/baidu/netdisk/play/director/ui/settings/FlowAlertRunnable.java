/*
 * When run, asks the shared FlowAlertDialogManager instance to show its connection-change dialog,
 * passing the flag true.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.play.ui.manager.FlowAlertDialogManager;

class FlowAlertRunnable implements Runnable {

    final SettingsActivity activity;

    FlowAlertRunnable(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FlowAlertDialogManager.getInstance().showConnectionChangeDialog(true);
    }
}
