package com.baidu.netdisk.transfer.transmitter.statuscallback.impl;

import android.content.ContentResolver;

/**
 * A download for a preview: written like any download, but the clients are told with message 106
 * and the file is not recorded as a local copy of the server's, since a preview is not kept.
 */
public class PreviewStatusCallback extends DownloadStatusCallback {

    public PreviewStatusCallback(ContentResolver resolver, String taskKey, int taskId) {
        super(resolver, taskKey, taskId);
    }

    @Override
    protected void onFileDownloaded(String remotePath, String localPath, String transmitterType, String md5,
                                    long lastModified) {
        // not kept
    }

    @Override
    protected int getNotifyCode() {
        return 106;
    }
}
