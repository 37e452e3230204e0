// Stands in for the pay SDK's payment callback (com.baidu.android.pay.PayCallBack). The stand-in
// payment never completes: it answers PAY_FAIL or PAY_CANCEL, never PAY_SUCCESS.
package com.baidu.android.pay;

public interface PayCallBack {
    int PAY_SUCCESS = 0;

    int PAY_FAIL = 1;

    int PAY_CANCEL = 2;

    void onPayResult(int stateCode, String payDesc);
}
