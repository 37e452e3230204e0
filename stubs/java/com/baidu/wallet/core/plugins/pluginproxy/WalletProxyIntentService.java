// Stands in for the wallet SDK's host service of a plug-in service
// (com.baidu.wallet.core.plugins.pluginproxy.WalletProxyIntentService): each intent goes to the
// component it names; one naming no loaded component is dropped.
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.IntentService;
import android.content.Intent;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeIntentService;
import com.baidu.wallet.core.plugins.pluginmanager.PluginManager;

public class WalletProxyIntentService extends IntentService {
    public WalletProxyIntentService() {
        super("WalletProxyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String packageName = intent.getStringExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME");
        String componentName = intent.getStringExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME");
        Object found = PluginManager.getInstance(getApplicationContext())
                .getComponentContext(packageName, componentName);
        if (found instanceof PluginFakeIntentService) {
            PluginFakeIntentService component = (PluginFakeIntentService) found;
            component.attachHost(this);
            component.onHandleIntent(this, intent);
        }
    }
}
