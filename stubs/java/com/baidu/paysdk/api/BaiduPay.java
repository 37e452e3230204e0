// Stands in for the pay SDK's entry (com.baidu.paysdk.api.BaiduPay). No payment can be made here:
// doPay answers the callback at once with a failure, nothing is charged.
package com.baidu.paysdk.api;

import android.app.Activity;
import android.content.Context;

import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.PayCallBackManager;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Map;

public class BaiduPay {
    private static BaiduPay instance;

    public static synchronized BaiduPay getInstance() {
        if (instance == null) {
            instance = new BaiduPay();
        }
        return instance;
    }

    /**
     * There is nothing to set up without the pay SDK.
     */
    public void init(Context context, Map params, InitCallBack callBack) {
    }

    public void doPay(Activity activity, String orderInfo, PayCallBack callBack, Map bizflag) {
        PayCallBackManager.setPayCallBack(callBack);
        PayCallBackManager.failPay(activity == null ? ""
                : ResUtils.getString(activity, "wallet_base_service_not_available"));
    }
}
