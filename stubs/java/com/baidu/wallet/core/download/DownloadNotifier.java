// Stands in for the wallet SDK's download watcher (com.baidu.wallet.core.download.DownloadNotifier):
// it watches one DownloadManager download and tells its listeners each state it reads.
package com.baidu.wallet.core.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches one download's content URI and the URIs below it on the main looper; each change, or
 * each notifyListeners call, reads the status and passes it to a copy of the listener list, with a
 * missing row reported as STATUS_FAILED.
 */
public class DownloadNotifier extends ContentObserver {
    private final DownloadManager downloadManager;

    private final long downloadId;

    private final List<Listener> listeners = new ArrayList<Listener>();

    DownloadNotifier(DownloadManager downloadManager, long downloadId) {
        super(new Handler(Looper.getMainLooper()));
        this.downloadManager = downloadManager;
        this.downloadId = downloadId;
    }

    static Uri downloadUri(long downloadId) {
        return Uri.parse("content://downloads/my_downloads/" + downloadId);
    }

    void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    boolean hasListeners() {
        return !listeners.isEmpty();
    }

    void register(Context context) {
        context.getContentResolver().registerContentObserver(downloadUri(downloadId), true, this);
    }

    void unregister(Context context) {
        context.getContentResolver().unregisterContentObserver(this);
    }

    /**
     * A download the manager no longer knows counts as failed.
     */
    DownloadInfo query() {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return new DownloadInfo(DownloadManager.STATUS_FAILED);
        }
        try {
            if (!cursor.moveToFirst()) {
                return new DownloadInfo(DownloadManager.STATUS_FAILED);
            }
            return new DownloadInfo(cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)));
        } finally {
            cursor.close();
        }
    }

    void notifyListeners() {
        DownloadInfo info = query();
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onStatusChanged(info);
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        notifyListeners();
    }

    public interface Listener {
        void onStatusChanged(DownloadInfo info);
    }
}
