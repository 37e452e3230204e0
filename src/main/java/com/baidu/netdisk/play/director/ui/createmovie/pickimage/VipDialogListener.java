/*
 * Handles the buttons of the non-VIP image limit dialog. On confirm, an anonymous account is sent
 * to LoginRegisterActivity for a result with request code 10000. A signed-in account instead logs
 * the buy_vip_in_pick_image event and opens VipActivity. Cancel does nothing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

import android.app.Activity;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.order.ui.VipActivity;
import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

final class VipDialogListener implements DialogCtrListener {
    final Activity activity;

    VipDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        boolean notLogin = AccountUtils.getInstance().isAnonymous();
        if (notLogin) {
            LoginRegisterActivity.startActivityForResultFromAnonymous(activity,
                    10000);
        } else {
            String tag = "buy_vip_" + "in_pick_image";
            NetdiskStatisticsLogForMutilFields.getInstance()
                    .logEvent(tag);
            VipActivity.startActivity(activity);
        }
    }

    @Override
    public void onCancel() {}
}
