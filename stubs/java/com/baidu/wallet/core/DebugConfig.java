// Stands in for the wallet SDK's host settings (com.baidu.wallet.core.DebugConfig). The SDK's plugin
// server is not part of this build: with no host, the plugin update query fails at once, and plugins
// come from the app's assets or an earlier download.
package com.baidu.wallet.core;

import android.content.Context;

public class DebugConfig {
    private static DebugConfig instance;

    public static synchronized DebugConfig getInstance(Context context) {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    /**
     * Address the plugin update query is posted to; "" when there is none.
     */
    public String getWalletPluginHost() {
        return "";
    }
}
