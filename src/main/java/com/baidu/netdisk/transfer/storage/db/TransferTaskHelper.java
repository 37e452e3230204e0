/*
 * Shared base for the task URI classes that adds BaseColumns and a check of the is_delete_file
 * query flag.
 */
package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 转移任务帮助类
 * 
 */
public class TransferTaskHelper implements BaseColumns, TransferContract.TasksColumns{
    /**
     * 区别于其他Uri，用于标识是否删除文件
     */
    public static boolean isDeleteFile(Uri uri) {
        final String isDeleteFile = String.valueOf(1);
        String deleteFileStr = uri.getQueryParameter("is_delete_file");
        // True only when the parameter is exactly "1"; an absent parameter gives null and "true"
        // gives false.
        return isDeleteFile.equals(deleteFileStr);
    }
}
