package com.baidu.wallet.core.plugins.pluginmanager;

import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.IBeanResponse;

/**
 * Answer of the plugin update query: the newest version and download address of each plugin.
 */
class PluginQueryResponse implements IBeanResponse, NoProguard {
    PluginData[] plugins;
}
