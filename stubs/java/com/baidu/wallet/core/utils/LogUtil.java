// Stands in for the wallet SDK's logger (com.baidu.wallet.core.utils.LogUtil).
package com.baidu.wallet.core.utils;

import android.util.Log;

public final class LogUtil {
    private static final String TAG = "BaiduWallet";

    private LogUtil() {
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }
}
