// Stands in for the wallet SDK's host screen of a plug-in screen
// (com.baidu.wallet.core.plugins.pluginproxy.WalletProxyActivity): it looks up the component named
// in its intent and closes when there is none.
package com.baidu.wallet.core.plugins.pluginproxy;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity;
import com.baidu.wallet.core.plugins.pluginmanager.PluginManager;

public class WalletProxyActivity extends Activity {
    private PluginFakeActivity component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("com.baidu.paysdk.core.plugins.PACKAGE_NAME");
        String componentName = getIntent().getStringExtra("com.baidu.paysdk.core.plugins.COMPONENT_NAME");
        Object found = PluginManager.getInstance(getApplicationContext())
                .getComponentContext(packageName, componentName);
        if (!(found instanceof PluginFakeActivity)) {
            finish();
            return;
        }
        component = (PluginFakeActivity) found;
        component.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (component != null) {
            component.onDestroy();
        }
        super.onDestroy();
    }
}
