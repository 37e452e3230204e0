/*
 * Routes plugin query results back to PluginManager: a successful response goes to
 * updatePluginList, which merges server versions and URLs into the saved metadata, and failures
 * are ignored.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import com.baidu.wallet.core.beans.IBeanResponse;
import com.baidu.wallet.core.beans.IBeanResponseCallback;

class PluginQueryCallback implements IBeanResponseCallback {

    final PluginManager manager;

    PluginQueryCallback(PluginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBeanExecFailure(int id, int errorCode, String errorMessage) {
    }

    @Override
    public void onBeanExecSuccess(int id, IBeanResponse response, String responseBody) {
        manager.updatePluginList(response);
    }

}
