// Stands in for the LBS pay SDK (com.baidu.android.lbspay.BaiduLBSPay). No payment can be made
// here: the user is told the pay service is not available and every order ends at once in the
// callback's cancel answer, nothing is charged.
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
            payBack.onPayResult(LBSPayBack.PAY_CANCEL, "");
        }
    }
}
