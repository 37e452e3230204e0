/*
 * When the logout dialog is confirmed, this flushes pending statistics and reports the logout.
 * Only then does it log the account out through AccountChangeHandler, run its logout hook and
 * close the settings screen. Cancel does nothing.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.play.ui.account.AccountChangeHandler;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ActiveManager;
import com.baidu.netdisk.stats.NetdiskStatsEngine;

class LogoutDialogListener implements DialogCtrListener {

    final SettingsActivity activity;

    LogoutDialogListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        NetdiskStatsEngine.getInstance().flush();
        ActiveManager.reportLogout();
        AccountChangeHandler.logout(activity, true, 0);
        AccountChangeHandler.onLogout();
        activity.finish();
    }

    @Override
    public void onCancel() {
    }
}
