/*
 * Click handler for a dialog's center button. It calls onNeutral only when the owner's listener is
 * an ExpandDialogCtrListener, and in every case it then dismisses the owner's latest dialog.
 */
package com.baidu.netdisk.play.ui.manager;

import android.view.View;

class NeutralClickListener implements View.OnClickListener {

    final CommonDialogManager owner;

    NeutralClickListener(CommonDialogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (null != owner.listener && owner.listener instanceof ExpandDialogCtrListener) {
            ((ExpandDialogCtrListener) owner.listener).onNeutral();
        }
        owner.dialog.dismiss();
    }
}
