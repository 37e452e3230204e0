package com.baidu.wallet.core.plugins.pluginmanager;

import com.baidu.wallet.core.NoProguard;

/**
 * A plugin as PluginManager keeps it in the "plugin_config" preference and as the update query
 * answers it. pluginDownloadId is the running download of a newer apk, or -1 when there is none.
 */
class PluginData implements NoProguard {
    String pluginName;

    String pluginVersion = "0";

    String pluginUrl;

    long pluginDownloadId = -1;
}
