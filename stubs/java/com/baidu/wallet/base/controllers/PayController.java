// Stands in for the pay SDK's flow controller (com.baidu.wallet.base.controllers.PayController).
package com.baidu.wallet.base.controllers;

import com.baidu.paysdk.PayCallBackManager;

public class PayController {
    private static PayController instance;

    public static synchronized PayController getInstance() {
        if (instance == null) {
            instance = new PayController();
        }
        return instance;
    }

    /**
     * A card bind that a payment waited on failed, so that payment ends with a failure answer.
     */
    public void bindFail(String msg) {
        PayCallBackManager.failPay(msg);
    }
}
