/*
 * Maps the three callbacks onto writes to the task's row through DownloadTaskDao, keyed by taskId
 * within the account's table. onFailed and onSuccess each write an end state and then call
 * notifyClients, which reads the row's paths to fill the bundle sent with it. onUpdate only writes
 * the offset and rate. A subclass can change the message code and what is recorded once a file is
 * downloaded.
 */
package com.baidu.netdisk.transfer.transmitter.statuscallback.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.storage.DownloadTaskDao;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.transfer.util.TransferUtils;

import java.io.File;

/**
 * Writes a download task's progress and end into the download task table of the account
 * (taskKey) and tells the clients (message 103) when the task ends. A finished PCS download is also
 * recorded as the local copy of its server file.
 */
public class DownloadStatusCallback implements IStatusCallback {

    private static final String TAG = "DownloadStatusCallback";

    protected final ContentResolver resolver;

    protected final String taskKey;

    protected final int taskId;

    private final DownloadTaskDao storage;

    /**
     * One instance is reused by every onUpdate. Locking on it keeps one call's clear and puts from
     * mixing with another's.
     */
    private final ContentValues progress = new ContentValues(2);

    public DownloadStatusCallback(ContentResolver resolver, String taskKey, int taskId) {
        this.resolver = resolver;
        this.taskKey = taskKey;
        this.taskId = taskId;
        storage = new DownloadTaskDao(taskKey);
    }

    /**
     * 101, 102 and 103 (waiting for Wi-Fi or a network) put the task back to waiting (100); any
     * other code fails it (106), with a reason for the codes the lists explain: -7 (4), 1000 no
     * space (3), 31066 no such file on the server (1), 31390 (6).
     */
    @Override
    public void onFailed(int code) {
        Logger.debug(TAG, "task " + taskId + " failed: " + code);
        // The state defaults to failed (106) with reason 0, and the switch changes only one of the
        // two. For example, 10002 gives 106 with reason 0, 1000 gives 106 with reason 3, and 102
        // gives 100 with reason 0.
        int state = 106;
        int reason = 0;
        switch (code) {
            case 101:
            case 102:
            case 103:
                state = 100;
                break;
            case -7:
                reason = 4;
                break;
            case 1000:
                reason = 3;
                break;
            case 31066:
                reason = 1;
                break;
            case 31390:
                reason = 6;
                break;
            default:
                break;
        }
        // Only real failures are counted in the statistics; waiting for a network is not.
        if (state == 106) {
            NetdiskStatisticsLog.log("filedownload_error");
        }
        storage.updateTaskState(resolver, null, taskId, state, reason);
        notifyClients(state);
    }

    @Override
    public void onSuccess(String content) {
        // The column indexes read below follow this projection: 0 type, 1 local_url, 2 remote_url,
        // 3 size, 4 transmitter_type, 5 file_md5.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(TransferContract.DownloadTasks.buildUriWithBduss(taskKey),
                taskId), new String[] {"type", "local_url", "remote_url", "size", "transmitter_type", "file_md5"},
                null, null, null);
        // Size stays -1 when the row isn't found. offset_size is then left unwritten below, while
        // state and rate are still set.
        long size = -1;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    size = cursor.getLong(3);
                    // local_url may still end in the download suffix; removing it names the
                    // finished file.
                    String localPath = TransferUtils.removeDownloadSuffix(cursor.getString(1));
                    File file = new File(localPath);
                    // A size of 0 or less in the row means it wasn't known, so the finished file's
                    // length is used instead.
                    if (size <= 0) {
                        size = file.length();
                    }
                    onFileDownloaded(cursor.getString(2), localPath, cursor.getString(4), cursor.getString(5),
                            file.lastModified());
                    TransferUtils.sendFinishTaskBroadcast(cursor.getInt(0));
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues(3);
        values.put("state", 110);
        values.put("rate", 0);
        if (size >= 0) {
            // Writing offset_size equal to the size makes the row show the download as complete.
            values.put("offset_size", size);
        }
        storage.updateTask(resolver, null, taskId, values);
        NetdiskStatisticsLog.log("filedownload_success");
        notifyClients(110);
    }

    @Override
    public int onUpdate(long offset, long rate) {
        synchronized (progress) {
            progress.clear();
            progress.put("offset_size", offset);
            // Since the values were cleared, leaving out a rate of 0 or less keeps the rate last
            // stored in the row.
            if (rate > 0) {
                progress.put("rate", rate);
            }
            return storage.updateTask(resolver, null, taskId, progress);
        }
    }

    /**
     * A PCS download ("1") is recorded as the local copy of its server file.
     */
    protected void onFileDownloaded(String remotePath, String localPath, String transmitterType, String md5,
                                    long lastModified) {
        // Other transmitter types finish without this record.
        if ("1".equals(transmitterType)) {
            storage.insertTaskFile(TransferContract.DownloadTaskFiles.buildUriWithBduss(taskKey), resolver, remotePath,
                    md5, localPath, lastModified);
        }
    }

    /** The message the clients get about this task. */
    protected int getNotifyCode() {
        return 103;
    }

    private void notifyClients(int state) {
        // If the row is gone, bundle stays null and clients get the state without paths.
        Bundle bundle = null;
        Cursor cursor = resolver.query(ContentUris.withAppendedId(TransferContract.DownloadTasks.buildUriWithBduss(taskKey),
                taskId), new String[] {"local_url", "remote_url"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    bundle = new Bundle(2);
                    bundle.putString("local_url", TransferUtils.removeDownloadSuffix(cursor.getString(0)));
                    bundle.putString("remote_url", cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
        }
        // getNotifyCode is called here so that a subclass can send the same state and paths under
        // another message.
        ClientNotifier.notifyClients(getNotifyCode(), taskId, state, bundle);
    }
}
