/*
 * Counts one user's pending upload tasks with a COUNT query through the application's
 * ContentResolver. The upload tasks URI is built from the user key given at construction.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.netdisk.BaseApplication;

public class TaskStateCounter {

    private final String userKey;

    public TaskStateCounter(final String userKey) {
        this.userKey = userKey;
    }

    /**
     * Counts upload_tasks rows whose state is 100 (waiting) or 104 (running). Returns 0 when
     * the query yields no cursor or no row.
     */
    public int countPendingTasks() {
        final Context context = BaseApplication.getInstance();
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = UploadTasksUri.getUploadTasksUri(userKey);
        // COUNT(0) makes the query return a single aggregate row, read as column 0.
        final String[] projection = new String[] { "COUNT(0)" };
        String selection = "state=? OR state=?";
        String[] selectionArgs = new String[]{String.valueOf(100),
                String.valueOf(104)};

        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
        // A null cursor is treated as zero pending tasks rather than an error.
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } finally {
            cursor.close();
        }
    }
}
