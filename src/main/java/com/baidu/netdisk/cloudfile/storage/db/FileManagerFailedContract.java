package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A contract defining the relationships between databases. Uris, and actual column definitions.
 * 
 */
public class FileManagerFailedContract implements BaseColumns {

    /** 失败文件列表URI */
    private static final Uri FAILED_LIST_URI = CloudFileContract.CONTENT_URI.buildUpon()
            .appendPath("file_manager_failed_list").build();

    /**
     * 返回当前用户对应的失败文件列表URI
     * 
     * @param bduss 用户BDUSS
     * @return Uri 当前用户对应的失败文件列表URI。
     */
    public static Uri getFailedListUri(String bduss) {
        return FAILED_LIST_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

}
