// Stands in for the wallet SDK's plug-in screen (com.baidu.wallet.core.plugins.pluginfake.PluginFakeActivity):
// WalletProxyActivity hosts it and passes on its creation and end.
package com.baidu.wallet.core.plugins.pluginfake;

import android.app.Activity;
import android.os.Bundle;

public abstract class PluginFakeActivity extends PluginComponent {
    public void onCreate(Activity host, Bundle savedInstanceState) {
        attachHost(host);
    }

    public void onDestroy() {
    }
}
