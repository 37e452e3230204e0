// Stands in for the pay SDK's holder of the caller's payment callback (com.baidu.paysdk.PayCallBackManager):
// the payment in progress ends with a cancel or failure answer, never with success.
package com.baidu.paysdk;

import com.baidu.android.pay.PayCallBack;

public final class PayCallBackManager {
    private static PayCallBack payCallBack;

    private PayCallBackManager() {
    }

    public static synchronized void setPayCallBack(PayCallBack callBack) {
        payCallBack = callBack;
    }

    public static void cancelPay() {
        answer(PayCallBack.PAY_CANCEL, "");
    }

    public static void failPay(String msg) {
        answer(PayCallBack.PAY_FAIL, msg == null ? "" : msg);
    }

    /**
     * Each payment is answered once; the callback is dropped before it is called.
     */
    private static void answer(int stateCode, String desc) {
        PayCallBack callBack;
        synchronized (PayCallBackManager.class) {
            callBack = payCallBack;
            payCallBack = null;
        }
        if (callBack != null) {
            callBack.onPayResult(stateCode, desc);
        }
    }
}
