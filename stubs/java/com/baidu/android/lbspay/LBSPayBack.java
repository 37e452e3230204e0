// Stands in for the LBS pay SDK's result callback (com.baidu.android.lbspay.LBSPayBack).
package com.baidu.android.lbspay;

public interface LBSPayBack {
    int PAY_SUCCESS = 0;

    int PAY_PAYING = 1;

    int PAY_CANCEL = 2;

    void onPayResult(int resultCode, String result);
}
