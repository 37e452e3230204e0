/*
 * Click handler for a dialog's right button: it calls onCancel on the owner's listener when one is
 * set, then dismisses the owner's latest dialog.
 */
package com.baidu.netdisk.play.ui.manager;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CommonDialogManager owner;

    CancelClickListener(CommonDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.listener) {
            owner.listener.onCancel();
        }
        owner.dialog.dismiss();
    }
}
