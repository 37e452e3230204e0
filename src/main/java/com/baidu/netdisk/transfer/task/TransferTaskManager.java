/*
 * Gives per-account access to upload-task rows through the app's content resolver. getInstance
 * keeps one manager per signed-in account, and each query builds its URI from that manager's
 * account name. The count methods run a COUNT query filtered by state, getTaskById rebuilds one
 * UploadTask from a row, and getLocalUrls gathers album upload paths that match a filter.
 * notifyTasksChanged signals the scheduler URI. Every query closes its cursor and returns a
 * default (0, null or an empty set) when the resolver gives no cursor.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.localfile.utility.FilterType;
import com.baidu.netdisk.transfer.storage.UploadTaskDao;
import com.baidu.netdisk.transfer.storage.db.AlbumUploadTasks;
import com.baidu.netdisk.transfer.storage.db.TransferContract.UploadTasks;

import java.util.HashSet;

public class TransferTaskManager {
    private final String accountName;
    private final UploadTaskDao storage;
    private static TransferTaskManager instance;

    /**
     * The account is read when the instance is created. Storage and every query below stay bound
     * to that account.
     */
    private TransferTaskManager() {
        accountName = AccountUtils.getInstance().getBduss();
        storage = new UploadTaskDao(accountName);
    }

    /**
     * The manager of the account signed in: once another account signs in, a new one is made for
     * it (the provider opens no other account's tables).
     */
    public static TransferTaskManager getInstance() {
        String bduss = AccountUtils.getInstance().getBduss();
        // The account is compared on every call. The outer check skips locking on the common path,
        // and the inner check under the class lock keeps two threads that both saw a change from
        // building two managers.
        if (instance == null || !TextUtils.equals(instance.accountName, bduss)) {
            synchronized (TransferTaskManager.class) {
                if (instance == null || !TextUtils.equals(instance.accountName, bduss)) {
                    instance = new TransferTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 统计状态为100或104的上传任务数目
     */
    public int getPendingCount() {
        int pendingCount = 0;
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        Uri uri = UploadTasks.getNotifyProcessingUri(accountName);
        // COUNT(0) returns a single row with one column, so moveToFirst and getInt(0) read the
        // total, and a null cursor yields 0. Rows in either state value are counted together.
        Cursor c = resolver.query(uri, new String[]{"COUNT(0)"}, "state=? OR state=?",
                new String[]{String.valueOf(100), String.valueOf(104)}, null);
        if (c == null) {
            return pendingCount;
        }
        try {
            if (c.moveToFirst()) {
                pendingCount = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return pendingCount;
    }

    /**
     * 统计正在上传(状态为104)的任务数目
     */
    public int getRunningCount() {
        int runningCount = 0;
        Cursor c = BaseApplication.getInstance().getContentResolver().query(
                UploadTasks.getNotifyProcessingUri(accountName), new String[]{"COUNT(0)"}, "state=?",
                new String[]{String.valueOf(104)}, null);
        if (c == null) {
            return runningCount;
        }
        try {
            if (c.moveToFirst()) {
                runningCount = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return runningCount;
    }

    public TransferTask getTaskById(int taskId) {
        UploadTask task = null;
        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        // The projection leaves out priority and need_override, so the built task keeps priority 0
        // and needOverride 1, and createTransmitter on it turns auto-rename off. _id and local_url
        // must stay in this list because TransferTask reads them unchecked.
        Cursor cursor = contentResolver.query(UploadTasks.buildUriWithBduss(accountName),
                new String[]{"_id", "local_url", "transmitter_type", "state", "type", "size", "offset_size",
                        "remote_url", "date"}, "_id=?", new String[]{String
                        .valueOf(taskId)}, null);
        if (cursor == null) {
            return task;
        }
        try {
            if (cursor.moveToFirst()) {
                // If the constructor throws, the exception is dropped and task is still null.
                // Callers therefore get null both for a missing id and for an unreadable row.
                task = new UploadTask(BaseApplication.getInstance(), cursor, accountName);
            }
        } catch (Exception e) {
            // 出错时返回已得到的结果
        } finally {
            cursor.close();
        }
        return task;
    }

    public HashSet<String> getLocalUrls(FilterType fileter) {
        HashSet<String> localUrls = new HashSet<String>();

        ContentResolver contentResolver = BaseApplication.getInstance().getContentResolver();
        // Only the album upload table is read. The HashSet keeps each matching path once, even
        // when several rows share it.
        Cursor cursor = contentResolver.query(AlbumUploadTasks.buildAlbumUri(accountName),
                new String[]{"local_url"}, null, null, null);
        if (cursor == null) {
            return localUrls;
        }
        try {
            String url;
            while (cursor.moveToNext()) {
                url = cursor.getString(0);
                if (FilterType.matches(url, fileter)) {
                    // 只保存符合过滤器的相册上传任务
                    localUrls.add(url);
                }
            }
        } catch (Exception e) {
            // 出错时返回已得到的结果
        } finally {
            cursor.close();
        }
        return localUrls;
    }

    public void notifyTasksChanged() {
        // Passing false as the sync flag only notifies observers of the scheduler URI; no network
        // sync is requested.
        BaseApplication.getInstance().getContentResolver().notifyChange(
                UploadTasks.schedulerUri, null, false);
    }
}
