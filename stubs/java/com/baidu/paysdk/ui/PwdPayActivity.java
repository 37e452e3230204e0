// Stands in for the pay SDK's payment-password screen (com.baidu.paysdk.ui.PwdPayActivity). Paying
// needs the pay service, which is not in this build: the screen ends the payment with a cancel
// answer and closes.
package com.baidu.paysdk.ui;

import android.os.Bundle;

import com.baidu.paysdk.PayCallBackManager;

public class PwdPayActivity extends PayBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayCallBackManager.cancelPay();
        finish();
    }
}
