package com.baidu.netdisk.play.order.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.play.wallet.WalletProxy;

/**
 * Receives the order-info result. On code 1 the purchase info goes to the wallet, and the payment
 * outcome arrives on mBuyVipResultReceiver.
 */
class VipActivity$2 extends ResultReceiver {

    VipActivity$2(final VipActivity activity, Handler handler) {
        super(handler);
        this.activity=activity;
    }

    final VipActivity activity;
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // The "getting order" dialog is closed for every result code, whether the request
                // succeeded or failed.
                if (activity.mWaitResultDialog != null) {
                    activity.mWaitResultDialog.dismiss();
                    activity.mWaitResultDialog = null;
                }

                // 1: order info received
                if (resultCode == 1) {
                    PurchaseInfoBean purchaseInfo = resultData
                            .getParcelable("com.baidu.netdisk.RESULT");
                    new WalletProxy().pay(activity, activity.mBuyVipResultReceiver, purchaseInfo);
                } else {
                    ToastUtil.showToast(R.string.network_exception_message);
                }
            }
        }
