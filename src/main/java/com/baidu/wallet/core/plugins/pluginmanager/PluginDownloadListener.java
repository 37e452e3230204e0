/*
 * Reacts to status changes of one plugin's APK download, which PluginManager.checkPluginState
 * started or joined. On success it stops listening, clears the recorded download id, copies the
 * file into the plugin directory and, if a load listener was given, builds the plugin entry. On
 * failure it clears the id, drops the download record and reports onDownloadFailure. Any other
 * status is forwarded to the listener as progress.
 */
package com.baidu.wallet.core.plugins.pluginmanager;

import android.app.DownloadManager;

import com.baidu.wallet.core.download.AdvertiseDatabaseHelper;
import com.baidu.wallet.core.download.DownloadInfo;
import com.baidu.wallet.core.download.DownloadNotifier;

class PluginDownloadListener implements DownloadNotifier.Listener {

    private final PluginManager manager;

    private final String pluginName;

    private final PluginLoadListener callback;

    PluginDownloadListener(PluginManager manager, String pluginName, PluginLoadListener callback) {
        this.manager = manager;
        this.pluginName = pluginName;
        this.callback = callback;
    }

    @Override
    public void onStatusChanged(DownloadInfo info) {
        // The id is read before updateDownloadId resets it to -1, so removeDownload and
        // unregisterListener still receive the real download id.
        PluginData localPlugin = (PluginData) manager.pluginDataMap.get(pluginName);
        long localDownloadId = -1;
        if (localPlugin != null) {
            localDownloadId = localPlugin.pluginDownloadId;
        }
        if (info.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            AdvertiseDatabaseHelper.getInstance(PluginManager.context).unregisterListener(
                    PluginManager.context, localDownloadId, this);
            // Clearing the id lets a later checkPluginState start a fresh download instead of
            // attaching to this finished one.
            manager.updateDownloadId(pluginName, -1);
            manager.copyDownloadedApk(pluginName);
            if (this.callback != null) {
                manager.loadPluginEntry(pluginName, this.callback);
            }
        } else if (info.getStatus() == DownloadManager.STATUS_FAILED) {
            manager.updateDownloadId(pluginName, -1);
            AdvertiseDatabaseHelper.getInstance(PluginManager.context).removeDownload(localDownloadId);
            if (this.callback != null) {
                this.callback.onDownloadFailure();
            }
            AdvertiseDatabaseHelper.getInstance(PluginManager.context).unregisterListener(
                    PluginManager.context, localDownloadId, this);
        } else if (this.callback != null) {
            this.callback.onDownloadOngoing(info);
        }
    }

}
