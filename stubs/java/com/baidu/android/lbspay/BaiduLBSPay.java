// Stands in for the LBS pay SDK (com.baidu.android.lbspay.BaiduLBSPay). No payment can be made
// here: the user is told the pay service is not available and nothing is charged. The SDK then
// knows no outcome of the order, so it answers "paying", which leaves the app to ask its server,
// where the order stays unpaid.
package com.baidu.android.lbspay;

import android.app.Activity;

import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Map;

public class BaiduLBSPay {
    private static BaiduLBSPay instance;

    public static synchronized BaiduLBSPay getInstance() {
        if (instance == null) {
            instance = new BaiduLBSPay();
        }
        return instance;
    }

    public void doPolymerPay(Activity activity, LBSPayBack payBack, Map<String, String> params) {
        if (activity != null) {
            GlobalUtils.toast(activity, ResUtils.getString(activity, "wallet_base_service_not_available"));
        }
        if (payBack != null) {
            payBack.onPayResult(LBSPayBack.PAY_PAYING, "");
        }
    }
}
