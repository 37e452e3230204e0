/*
 * Click handler for a dialog's left button: it calls onConfirm on the owner's listener when one is
 * set, then dismisses the owner's latest dialog.
 */
package com.baidu.netdisk.play.ui.manager;

import android.view.View;

class OkClickListener implements View.OnClickListener {

    final CommonDialogManager owner;

    OkClickListener(CommonDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.listener) {
            owner.listener.onConfirm();
        }
        owner.dialog.dismiss();
    }
}
