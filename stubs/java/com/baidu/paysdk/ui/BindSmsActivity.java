// Stands in for the pay SDK's card-binding SMS screen (com.baidu.paysdk.ui.BindSmsActivity). The bind
// is finished by the pay service, which is not in this build: the screen reports the bind as failed
// and closes.
package com.baidu.paysdk.ui;

import android.os.Bundle;

import com.baidu.wallet.base.controllers.PayController;

public class BindSmsActivity extends BindBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayController.getInstance().bindFail("");
        finish();
    }
}
