/*
 * Dialog callback whose confirm branch turns the Wi-Fi-only setting off, marks transfer tasks as
 * changed, restarts download tasks and reports a false state change. Cancel only reports false.
 * Neither branch dismisses dialogs.
 */
package com.baidu.netdisk.play.ui.manager;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

class FlowAlertDefaultListener implements DialogCtrListener {

    final FlowAlertDialogManager manager;

    FlowAlertDefaultListener(FlowAlertDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConfirm() {
        NetworkUtils.setWifiOnly(false);
        TransferTaskManager.getInstance().notifyTasksChanged();
        DownloadTaskManager.getInstance().restartTasks();
        manager.notifyStateChanged(false);
    }

    @Override
    public void onCancel() {
        manager.notifyStateChanged(false);
    }
}
