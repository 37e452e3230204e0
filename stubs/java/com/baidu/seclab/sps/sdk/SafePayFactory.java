// Stands in for the security scan SDK's factory (com.baidu.seclab.sps.sdk.SafePayFactory).
package com.baidu.seclab.sps.sdk;

import android.content.Context;

public class SafePayFactory {
    private static SafePay instance;

    public static synchronized SafePay sharedInstance(Context context) {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }
}
