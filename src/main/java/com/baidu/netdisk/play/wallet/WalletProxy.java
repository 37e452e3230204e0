/*
 * Starts a payment through BaiduLBSPay for a PurchaseInfoBean and, when the SDK reports back,
 * starts an order-status query. pay turns the bean into a string map with buildPayParams. It
 * passes that map with a PayCallBackImpl that holds the activity, the ResultReceiver and the order
 * id, which onPayResult later forwards to OrderServiceHelper.
 */
package com.baidu.netdisk.play.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;
import com.baidu.netdisk.play.order.service.OrderServiceHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 调用百付宝接口，支付
 */
public class WalletProxy {

    public void pay(Activity activity, ResultReceiver resultReceiver, PurchaseInfoBean purchaseInfoBean) {
        // A null bean starts nothing, so the receiver never gets a callback.
        if (purchaseInfoBean == null) {
            return;
        }

        Map<String, String> params = buildPayParams(purchaseInfoBean);

        // 订单支付
        BaiduLBSPay.getInstance().doPolymerPay(activity, new PayCallBackImpl(activity, resultReceiver, purchaseInfoBean.orderId),
                params);
    }

    /**
     * Flattens the bean into the String map the pay SDK takes. Numeric fields go through
     * String.valueOf, so a payAmount of 100 becomes "100", while String fields are put as they
     * are, null included. passuid comes from the logged-in account rather than from the bean.
     * Returns null for a null bean.
     */
    public static Map<String, String> buildPayParams(PurchaseInfoBean purchaseInfoBean) {
        if (purchaseInfoBean == null) {
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("customerId", purchaseInfoBean.customerId);
        params.put("service", purchaseInfoBean.service);
        params.put("orderId", purchaseInfoBean.orderId);
        params.put("orderCreateTime", String.valueOf(purchaseInfoBean.orderCreateTime));
        params.put("deviceType", String.valueOf(purchaseInfoBean.deviceType));
        params.put("payAmount", String.valueOf(purchaseInfoBean.payAmount));
        params.put("originalAmount", String.valueOf(purchaseInfoBean.originalAmount));
        params.put("notifyUrl", purchaseInfoBean.notifyUrl);
        params.put("passuid", AccountUtils.getInstance().getUid());
        params.put("title", purchaseInfoBean.title);
        params.put("mobile", purchaseInfoBean.mobile);
        params.put("itemInfo", purchaseInfoBean.itemInfo);
        params.put("sdk", String.valueOf(purchaseInfoBean.sdk));
        params.put("extData", purchaseInfoBean.extData);
        params.put("signType", purchaseInfoBean.signType);
        params.put("sign", purchaseInfoBean.sign);

        return params;
    }

    /**
     * 百付宝支付回调
     */
    class PayCallBackImpl implements LBSPayBack, NoProguard {

        /**
         * Set once per payment so the callback queries exactly this order.
         */
        private String mOrderNo;
        private ResultReceiver mResultReceiver;
        private Activity mActivity;

        public PayCallBackImpl(Activity activity, ResultReceiver resultReceiver, String orderNo) {
            mActivity = activity;
            mResultReceiver = resultReceiver;
            mOrderNo = orderNo;
        }

        /**
         * For any result code except 2, the receiver, if present, first gets code 3 with an empty
         * Bundle, and then the order query starts with the same receiver and order id. With code 2
         * neither step happens.
         */
        @Override
        public void onPayResult(int resultCode, String result) {
            // 结果码为 2 时不查询订单
            if (resultCode == 2) {
                return;
            }

            if (mResultReceiver != null) {
                mResultReceiver.send(3, Bundle.EMPTY);
            }
            OrderServiceHelper.startQueryOrder(mActivity, mResultReceiver, mOrderNo);
        }
    }
}
