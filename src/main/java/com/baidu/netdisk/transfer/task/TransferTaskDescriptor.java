/*
 * Abstract description of one kind of transfer task. It supplies the projection, selection and
 * content URI for querying, plus its notify URI, type code and visibility and preview flags. It
 * also defines how to create a task from a cursor row or bind a row to an existing task.
 * Subclasses get the resolver and account name set at construction.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class TransferTaskDescriptor {

    protected ContentResolver contentResolver;

    protected String accountName;

    public TransferTaskDescriptor(ContentResolver contentResolver, String accountName) {
        this.contentResolver = contentResolver;
        this.accountName = accountName;
    }

    public abstract String[] getProjection();

    public abstract String getSelection();

    public abstract void bindTask(TransferTask task, Cursor cursor);

    public abstract Uri getContentUri();

    public abstract Uri getNotifyUri();

    public abstract int getTaskType();

    public abstract boolean isVisible();

    public abstract boolean isPreviewable();

    public abstract TransferTask createTask(Context contetxt, Cursor cursor);
}
