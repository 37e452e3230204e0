package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;

public class TransferContract$DownloadTasks extends TransferTaskHelper {
    /**
     * Each sub-URI below appends one segment: processing, finished, failed or scheduler.
     */
    public static final Uri uri = TransferContract.baseUri.buildUpon().appendPath("downloadtasks").build();

    public static final Uri processingUri = uri.buildUpon().appendPath("processing").build();

    public static final Uri finishedUri = uri.buildUpon().appendPath("finished").build();

    public static final Uri failedUri = uri.buildUpon().appendPath("failed").build();

    public static final Uri schedulerUri = uri.buildUpon().appendPath("scheduler").build();

    public static Uri buildUriWithBduss(String baiduUss) {
        // bduss is encoded here and again by appendQueryParameter, so a single getQueryParameter
        // decode returns the once-encoded form.
        return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
    }

    public static Uri buildProcessingUri(String baiduUss, boolean isNotify) {
        // is_notify is written as the text "true" or "false".
        return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).appendQueryParameter("is_notify", String.valueOf(isNotify)).build();
    }

    /**
     * 通过这个标记，表明是需要通知的
     */
    public static Uri getNotifyProcessingUri(String baidu) {
        return buildProcessingUri(baidu, true);
    }

    public static Uri buildSchedulerUri(String baiduUss) {
        return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
    }

}
