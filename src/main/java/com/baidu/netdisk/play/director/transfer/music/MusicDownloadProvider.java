/*
 * Describes music download tasks to the shared transfer-task framework. Tasks are read from the
 * current account's download-tasks URI, and each row becomes a MusicDownloadTask. bindTask
 * refreshes only the state and offset of a task that already exists.
 */
package com.baidu.netdisk.play.director.transfer.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.play.director.storage.db.DownloadTasksUri;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.task.TransferTaskDescriptor;

/**
 * 下载任务提供者
 */

public class MusicDownloadProvider extends TransferTaskDescriptor {

    /**
     * Built once from the account name and returned as both the content URI and the notify URI, so
     * changes are observed on the same URI that is queried.
     */
    private Uri uri;

    public MusicDownloadProvider(ContentResolver resolver, String accountName) {
        super(resolver, accountName);
        uri = DownloadTasksUri.getDownloadTasksUri(accountName);
    }

    @Override
    public Uri getContentUri() {
        return uri;
    }

    @Override
    public Uri getNotifyUri() {
        return  uri;
    }

    @Override
    public String[] getProjection() {
        return null;
    }

    @Override
    public TransferTask createTask(Context context, Cursor cursor) {
        // The task also receives the account name, which its transmitter later uses to rebuild the
        // same download-tasks URI.
        return new MusicDownloadTask(cursor, accountName);
    }

    @Override
    public void bindTask(TransferTask task, Cursor cursor) {
        // Copies only state and offset_size; every other task field keeps what was read when the
        // task was created.
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        long offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        task.state = state;
        task.offsetSize = offsetSize;
    }

    @Override
    public int getTaskType() {
        // Type 1 keeps music downloads apart from image uploads, which ImageUploadProvider reports
        // as type 0.
        return 1;
    }

    @Override
    public String getSelection() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isPreviewable() {
        return true;
    }
}
