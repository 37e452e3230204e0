/*
 * Keeps the arguments of a doPay call made while logged out, and replays the payment when the host
 * reports that the login succeeded.
 */
package com.baidu.wallet.api;

import android.app.Activity;

import com.baidu.android.pay.PayCallBack;
import com.baidu.paysdk.api.BaiduPay;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.Map;

/**
 * Resumes a payment after host login. It repeats the logged-in branch of BaiduWallet.doPay, with
 * the bizflag map of the first call.
 */
class DoPayLoginListener implements ILoginBackListener {
    final BaiduWallet wallet;
    final Activity context;
    final String orderInfo;
    final PayCallBack payListener;
    final Map bizflag;

    DoPayLoginListener(BaiduWallet wallet, Activity context, String orderInfo, PayCallBack payListener,
            Map bizflag) {
        this.wallet = wallet;
        this.context = context;
        this.orderInfo = orderInfo;
        this.payListener = payListener;
        this.bizflag = bizflag;
    }

    @Override
    public void onFail(int statusCode, String msg) {
        // A failed login only shows a toast; payListener is not called.
        GlobalUtils.toast(context, ResUtils.getString(context, "wallet_base_login_fail"));
    }

    @Override
    public void onSuccess(int loginType, String bduss) {
        // The BaiduPay instance is stored on the wallet, so later payments reuse it.
        if (wallet.baiduPay == null) {
            wallet.baiduPay = BaiduPay.getInstance();
        }
        wallet.baiduPay.doPay(context, orderInfo, payListener, bizflag);
    }
}
