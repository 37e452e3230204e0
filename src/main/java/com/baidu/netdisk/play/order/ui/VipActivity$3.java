package com.baidu.netdisk.play.order.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.VipManager;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.order.io.model.Order;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;

/**
 * Handles the wallet payment outcome for the purchase that VipActivity started.
 */
class VipActivity$3 extends ResultReceiver {
        final VipActivity activity;
        VipActivity$3(final VipActivity activity, Handler handler) {
            super(handler);
            this.activity=activity;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // 1: purchase finished, 2: purchase failed, 3: waiting for the result
            if (resultCode == 1) {
                if (activity.mWaitResultDialog != null) {
                    activity.mWaitResultDialog.dismiss();
                    activity.mWaitResultDialog = null;
                }
                Order order = resultData.getParcelable("com.baidu.netdisk.RESULT");
                // payStatus 1: paid
                if (order.payStatus == 1) {
                    // VIP-change broadcasts go out only when the user was not VIP at onCreate. A
                    // renewal leaves VIP state unchanged.
                    if (!activity.mIsVip) {
                        ((VipManager) activity.getService("vip"))
                                .sendIsVipBroadcast();
                        AccountBroadcaster.sendAccountChanged(
                                NetDiskPlayApplication.getInstance(), null);
                    }
                    VipOrderResultActivity
                            .startActivity(
                                    activity,
                                    VipOrderResultActivity.ORDER_STATUS_SUCCESS,
                                    !activity.mIsVip);
                } else {
                    VipOrderResultActivity
                            .startActivity(
                                    activity,
                                    VipOrderResultActivity.ORDER_STATUS_FAILED,
                                    !activity.mIsVip);
                }

                activity.finish();
            } else if (resultCode == 2) {

                if (activity.mWaitResultDialog != null) {
                    activity.mWaitResultDialog.dismiss();
                    activity.mWaitResultDialog = null;
                }

                VipOrderResultActivity
                        .startActivity(
                                activity,
                                VipOrderResultActivity.ORDER_STATUS_FAILED,
                                !activity.mIsVip);
                activity.finish();

            } else if (resultCode == 3) {
                // This dialog stays up until code 1 or 2 arrives and dismisses it.
                activity.mWaitResultDialog = LoadingDialog.show(activity,
                        R.string.vip_committing_order);
            }
        }
    };
