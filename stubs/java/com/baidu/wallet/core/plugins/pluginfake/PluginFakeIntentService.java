// Stands in for the wallet SDK's plug-in service (com.baidu.wallet.core.plugins.pluginfake.PluginFakeIntentService):
// WalletProxyIntentService hands it each intent on its worker thread.
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Service;
import android.content.Intent;

public abstract class PluginFakeIntentService extends PluginComponent {
    public abstract void onHandleIntent(Service host, Intent intent);
}
