/*
 * Describes image and music upload tasks to the shared transfer-task framework. Tasks are read
 * from the account's upload-tasks URI and turned into ImageUploadTask instances, and bindTask
 * refreshes only the state and offset of a task that already exists.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.play.director.storage.db.UploadTasksUri;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.task.TransferTaskDescriptor;

public class ImageUploadProvider extends TransferTaskDescriptor {

    /**
     * Computed once and used both to query tasks and to watch for changes;
     * CreateVideoUploadTaskManager notifies this kind of URI to start scheduling.
     */
    private Uri uri;

    public ImageUploadProvider(ContentResolver resolver, String accountName) {
        super(resolver, accountName);
        uri = UploadTasksUri.getUploadTasksUri(accountName);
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
        // The context is passed on because UploadTask needs it, unlike the music download task.
        return new ImageUploadTask(context, cursor, accountName);
    }

    @Override
    public void bindTask(TransferTask task, Cursor cursor) {
        // Only these two columns are refreshed; video_id and upload_type stay as read in the
        // ImageUploadTask constructor.
        int state = cursor.getInt(cursor.getColumnIndex("state"));
        long offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        task.state = state;
        task.offsetSize = offsetSize;
    }

    @Override
    public int getTaskType() {
        // Type 0 keeps uploads apart from music downloads, which report type 1.
        return 0;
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
