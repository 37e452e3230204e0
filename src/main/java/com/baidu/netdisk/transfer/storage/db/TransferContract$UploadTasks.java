package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;

public class TransferContract$UploadTasks extends TransferTaskHelper {

    /**
     * Mirrors the download URIs, but under /transfer/uploadtasks.
     */
    public static final Uri uri = TransferContract.baseUri.buildUpon().appendPath("uploadtasks").build();

    public static final Uri processingUri = uri.buildUpon().appendPath("processing").build();

    public static final Uri finishedUri = uri.buildUpon().appendPath("finished").build();

    public static final Uri failedUri = uri.buildUpon().appendPath("failed").build();

    public static final Uri schedulerUri = uri.buildUpon().appendPath("scheduler").build();

    public static Uri buildUriWithBduss(String baiduUss) {
        return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
    }

    public static Uri buildProcessingUri(String baiduUss, boolean isNotify) {
        // bduss is double-encoded as for downloads; is_notify becomes "true" or "false".
        return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss))
                .appendQueryParameter("is_notify", String.valueOf(isNotify)).build();
    }

    /**
     * 通过这个标记，表明是需要通知的
     */
    public static Uri getNotifyProcessingUri(String baidu) {
        // Always true here; use buildProcessingUri(..., false) for a non-notifying URI.
        return buildProcessingUri(baidu, true);
    }


}
