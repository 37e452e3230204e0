package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * A contract defining the relationships between databases. Uris, and actual column definitions.
 * 
 */
public class FileManagerTasksContract implements BaseColumns {
    /** 任务列表URI */
    private static final Uri TASKS_URI = CloudFileContract.CONTENT_URI.buildUpon().appendPath("filemanager_tasks").build();

    /**
     * 返回对应用户对应id的任务URI
     * 
     * @param bduss 用户BDUSS
     * @param taskId 任务id
     * @return Uri 对应用户对应id的任务URI
     * 
     */
    public static Uri getTaskUri(String bduss, long taskId) {
        // The path is cloudfiles/filemanager_tasks/<taskId>. The builder places the query after
        // the path whatever the call order.
        return TASKS_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath(String.valueOf(taskId)).build();
    }

    static String getTaskId(Uri uri) {
        // Index 2 is the taskId segment added by getTaskUri.
        return uri.getPathSegments().get(2);
    }

}
