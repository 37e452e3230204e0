// Stands in for the wallet SDK's plug-in component base (com.baidu.wallet.core.plugins.pluginfake.PluginComponent):
// a plug-in class made with its no-argument constructor and given its host context later.
package com.baidu.wallet.core.plugins.pluginfake;

import android.content.Context;
import android.content.ContextWrapper;

public abstract class PluginComponent extends ContextWrapper {
    protected PluginComponent() {
        super(null);
    }

    /**
     * Gives the component the host activity or service it runs in; the first one given stays.
     */
    public void attachHost(Context host) {
        if (getBaseContext() == null) {
            attachBaseContext(host);
        }
    }
}
