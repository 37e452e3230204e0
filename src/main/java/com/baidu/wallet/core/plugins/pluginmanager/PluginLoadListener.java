package com.baidu.wallet.core.plugins.pluginmanager;

import com.baidu.wallet.core.download.DownloadInfo;

public interface PluginLoadListener {

    /**
     * call back while plugin is downloading
     */
    void onDownloadOngoing(DownloadInfo downloadInfo);

    /**
     * 
     * call back when plugin starts loading
     */
    void onLoadOngoing();

    /**
     * call back when plugin fails to load
     */
    void onLoadFailure();

    /**
     * call back when plugin is loaded successfully
     */
    void onLoadSuccess();

    /**
     * call back when plugin fails to download
     */
    void onDownloadFailure();
    
}
