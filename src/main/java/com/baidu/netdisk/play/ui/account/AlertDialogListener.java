package com.baidu.netdisk.play.ui.account;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

/**
 * The account-expired dialog: OK opens the login screen. Either way the alert screen closes.
 */
class AlertDialogListener implements DialogCtrListener {
    final AlertActivity activity;

    AlertDialogListener(AlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        LoginRegisterActivity.startActivity(activity);
        activity.finish();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
