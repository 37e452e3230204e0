package com.baidu.wallet.api;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the plugin's temporary activity that the proxy's page actions build.
 */
public interface BaiduWalletPluginListener {
    void startTempActivity(Context context, Intent intent);
}
