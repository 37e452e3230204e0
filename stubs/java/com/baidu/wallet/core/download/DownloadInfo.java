// Stands in for the wallet SDK's download state (com.baidu.wallet.core.download.DownloadInfo).
// Status values are those of android.app.DownloadManager.
package com.baidu.wallet.core.download;

public class DownloadInfo {
    private final long downloadId;

    private final int status;

    private final long currentBytes;

    private final long totalBytes;

    public DownloadInfo(long downloadId, int status, long currentBytes, long totalBytes) {
        this.downloadId = downloadId;
        this.status = status;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public int getStatus() {
        return status;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
