/*
 * Deletes a batch of task rows off the caller's thread: run() drops its own thread to the lowest
 * priority, then deletes every row under the URI whose _id is in the set.
 */
package com.baidu.netdisk.transfer.task;

import android.net.Uri;
import android.os.Process;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.Set;

/**
 * 按id批量删除任务。
 */
class DeleteTasksRunnable implements Runnable {

    final TransferTaskStore store;
    final Uri uri;
    final Set taskIds;

    DeleteTasksRunnable(TransferTaskStore store, Uri uri, Set taskIds) {
        this.store = store;
        this.uri = uri;
        this.taskIds = taskIds;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        // The ids are comma-joined into the IN list, so a set holding 3 and 7 gives "_id IN(3,7)"
        // or "_id IN(7,3)", depending on the set's iteration order.
        store.contentResolver.delete(uri, BaseColumns._ID + " IN(" + TextUtils.join(",", taskIds) + ")", null);
    }
}
