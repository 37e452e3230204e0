/*
 * Handles the wifi-only check box on the settings screen. Checking it counts a statistic, turns
 * wifi-only on and tells the activity's flow-alert manager the state changed. Unchecking it counts
 * a statistic and passes the manager a flag for whether any download, transfer or pending task for
 * the current account is unfinished. The rest of the change is left to the manager.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.view.View;
import android.widget.CheckBox;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.play.director.storage.db.TaskStateCounter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

class WifiOnlyClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    WifiOnlyClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox)v;
        if (checkBox.isChecked()) {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_wifi_only_in_settings");
            NetworkUtils.setWifiOnly(true);
            activity.mFlowAlertDialogManager.notifyStateChanged(true);
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("close_wifi_only_in_settings");
            // Example: 2 pending downloads, 0 pending transfers and 1 counted task sum to 3, so
            // true is passed on.
            final int totalUnFinishedTask = DownloadTaskManager.getInstance().getPendingCount()
                    + TransferTaskManager.getInstance().getPendingCount()
                    + new TaskStateCounter(AccountUtils.getInstance().getBduss()).countPendingTasks();
            activity.mFlowAlertDialogManager.onWifiOnlyChanged(totalUnFinishedTask > 0, activity);
        }
    }
}
