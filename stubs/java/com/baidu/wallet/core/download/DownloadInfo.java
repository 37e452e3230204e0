// Stands in for the wallet SDK's download state (com.baidu.wallet.core.download.DownloadInfo).
// Status values are those of android.app.DownloadManager.
package com.baidu.wallet.core.download;

public class DownloadInfo {
    private final int status;

    public DownloadInfo(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
