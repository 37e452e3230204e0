package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;

public class TransferContract$DownloadSmoothVideoTasks implements TransferContract$DownloadSmoothVideoTasksColumns {

    /**
     * Resolves to .../transfer/downloadtasks/smoothvideo; rows are reached with bduss added.
     */
    public static final Uri uri = TransferContract$DownloadTasks.uri.buildUpon().appendPath("smoothvideo").build();

    public static Uri buildUriWithBduss(String bduss) {
        return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
