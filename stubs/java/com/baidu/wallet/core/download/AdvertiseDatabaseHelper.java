// Stands in for the wallet SDK's download helper that PluginManager and PluginDownloadListener hold
// under this name: files go through android.app.DownloadManager into the public Downloads folder as
// <name>.apk, and each download's listeners hear its state through a DownloadNotifier.
package com.baidu.wallet.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdvertiseDatabaseHelper {
    private static AdvertiseDatabaseHelper instance;

    private final Context context;

    private final DownloadManager downloadManager;

    private final Map<Long, DownloadNotifier> notifiers = new HashMap<Long, DownloadNotifier>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AdvertiseDatabaseHelper(Context context) {
        this.context = context.getApplicationContext();
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized AdvertiseDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertiseDatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Starts downloading url to Downloads/name.apk. overwrite deletes an earlier file of that name
     * first, so the download lands under exactly that name. Returns the download id, or -1 when
     * there is no url or no download manager.
     */
    public long startDownload(String name, String url, boolean visibleInDownloadsUi,
            boolean showNotification, boolean overwrite) {
        if (TextUtils.isEmpty(url) || downloadManager == null) {
            return -1L;
        }
        String fileName = name + ".apk";
        if (overwrite) {
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    fileName).delete();
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.setVisibleInDownloadsUi(visibleInDownloadsUi);
            request.setNotificationVisibility(showNotification
                    ? DownloadManager.Request.VISIBILITY_VISIBLE
                    : DownloadManager.Request.VISIBILITY_HIDDEN);
            return downloadManager.enqueue(request);
        } catch (RuntimeException e) {
            return -1L;
        }
    }

    /**
     * The listener hears the download's current state right after this call, then each change.
     */
    public synchronized void registerListener(Context context, long downloadId,
            DownloadNotifier.Listener listener) {
        if (downloadManager == null || listener == null) {
            return;
        }
        DownloadNotifier notifier = notifiers.get(downloadId);
        if (notifier == null) {
            notifier = new DownloadNotifier(downloadManager, downloadId);
            notifiers.put(downloadId, notifier);
            notifier.register(this.context);
        }
        notifier.addListener(listener);
        final DownloadNotifier current = notifier;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                current.notifyListeners();
            }
        });
    }

    public synchronized void unregisterListener(Context context, long downloadId,
            DownloadNotifier.Listener listener) {
        DownloadNotifier notifier = notifiers.get(downloadId);
        if (notifier == null) {
            return;
        }
        notifier.removeListener(listener);
        if (!notifier.hasListeners()) {
            notifier.unregister(this.context);
            notifiers.remove(downloadId);
        }
    }

    public void removeDownload(long downloadId) {
        if (downloadManager != null && downloadId > 0) {
            downloadManager.remove(downloadId);
        }
    }
}
