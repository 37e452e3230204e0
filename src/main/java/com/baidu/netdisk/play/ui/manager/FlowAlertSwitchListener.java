/*
 * Dialog callback in which both branches mark transfer tasks as changed and restart download
 * tasks. Confirm first turns the Wi-Fi-only setting off and reports a true state change. Cancel
 * leaves the setting as it is and reports false. Neither branch dismisses dialogs.
 */
package com.baidu.netdisk.play.ui.manager;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

class FlowAlertSwitchListener implements DialogCtrListener {

    final FlowAlertDialogManager manager;

    FlowAlertSwitchListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetworkUtils.setWifiOnly(false);
        TransferTaskManager.getInstance().notifyTasksChanged();
        DownloadTaskManager.getInstance().restartTasks();
        manager.notifyStateChanged(true);
    }

    @Override
    public void onCancel() {
        TransferTaskManager.getInstance().notifyTasksChanged();
        DownloadTaskManager.getInstance().restartTasks();
        manager.notifyStateChanged(false);
    }
}
