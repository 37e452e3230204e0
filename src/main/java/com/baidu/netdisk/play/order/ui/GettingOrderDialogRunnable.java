/*
 * Runs on the main thread to show the getting-order loading dialog, and stores it in the
 * activity's mWaitResultDialog so the order-info receiver can dismiss it.
 */
package com.baidu.netdisk.play.order.ui;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;

class GettingOrderDialogRunnable implements Runnable {
    final VipActivity activity;

    GettingOrderDialogRunnable(final VipActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        activity.mWaitResultDialog = LoadingDialog.show(activity,
                R.string.vip_getting_order);
    }
}
