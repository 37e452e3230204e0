package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TransferContract$DownloadTaskFiles implements BaseColumns, TransferContract$DownloadTaskFilesColumns {

    /**
     * Nests under downloadtasks/finished/files and is reachable only through buildUriWithBduss,
     * which adds bduss.
     */
    private static final Uri filesUri = TransferContract$DownloadTasks.uri.buildUpon()
            .appendPath("finished").appendPath("files").build();

    public static Uri buildUriWithBduss(String baiduUss) {
        return filesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
    }
}
