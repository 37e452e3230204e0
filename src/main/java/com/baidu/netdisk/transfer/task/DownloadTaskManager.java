package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the download tasks of the signed-in account (the rows of TransferContract.DownloadTasks):
 * waiting tasks start as the table changes, two at a time, the higher priority first. Tasks are
 * added in batches through a processor factory.
 */
public class DownloadTaskManager extends TransferTaskStore {

    private static final String TAG = "DownloadTaskManager";

    private static DownloadTaskManager instance;

    /** The account (BDUSS) whose tasks these are. */
    final String taskKey;

    private final ExecutorService batchExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "DownloadTaskBatch");
            thread.setDaemon(true);
            return thread;
        }
    });

    private DownloadTaskManager(Context context, String bduss) {
        super(context, new DownloadTaskDescriptor(context.getContentResolver(), bduss), null);
        taskKey = bduss;
        setMaxConcurrentCount(2);
    }

    /**
     * The manager of the account signed in, started at the first call for it. Once another account
     * signs in, the previous one's is stopped (its running tasks put back to waiting) and a new
     * one runs the new account's tasks. Without an account the manager has no tasks and runs none.
     */
    public static synchronized DownloadTaskManager getInstance() {
        String bduss = AccountUtils.getInstance().getBduss();
        if (instance == null || !TextUtils.equals(instance.taskKey, bduss)) {
            if (instance != null) {
                instance.stop(true);
                instance.batchExecutor.shutdown();
                instance.shutdown();
            }
            instance = new DownloadTaskManager(BaseApplication.getInstance(), bduss);
            if (!TextUtils.isEmpty(bduss)) {
                instance.start();
            }
        }
        return instance;
    }

    @Override
    protected String getSortOrder() {
        return "priority DESC,_id ASC";
    }

    /**
     * Starts the waiting tasks again, e.g. once mobile data may be used.
     */
    public void restartTasks() {
        scheduleTasks();
    }

    public TransferTask getTaskById(int taskId) {
        TransferTask task = null;
        if (TextUtils.isEmpty(taskKey)) {
            return null;
        }
        Cursor cursor = contentResolver.query(TransferContract.DownloadTasks.buildUriWithBduss(taskKey),
                TransferContract.DownloadTasks.Query.projection, "_id=?", new String[] {String.valueOf(taskId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                task = new DownloadTask(cursor, taskKey);
            }
        } finally {
            cursor.close();
        }
        return task;
    }

    /**
     * Tasks waiting to run or running.
     */
    public int getActiveCount() {
        return count("state=? OR state=?", String.valueOf(100), String.valueOf(104));
    }

    /**
     * Tasks waiting to run (among them those held back until Wi-Fi).
     */
    public int getPendingCount() {
        return count("state=?", String.valueOf(100));
    }

    private int count(String selection, String... args) {
        int count = 0;
        if (TextUtils.isEmpty(taskKey)) {
            return count;
        }
        Cursor cursor = contentResolver.query(TransferContract.DownloadTasks.buildUriWithBduss(taskKey),
                new String[] {"COUNT(0)"}, selection, args, null);
        if (cursor == null) {
            return count;
        }
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * The running tasks by what they download (the remote path or URL), for a new batch to leave
     * alone.
     */
    Map<String, Integer> getRunningTasks() {
        Map<String, Integer> tasks = new HashMap<String, Integer>();
        for (TransferTask task : getRunningTaskList()) {
            tasks.put(task.remoteUrl, task.taskId);
        }
        return tasks;
    }

    /**
     * Adds the files as tasks through the factory's processors, in the background; the receiver
     * hears when the batch is in.
     */
    public void addTasks(List list, IDownloadProcessorFactory processorFactory, TaskResultReceiver receiver,
                         int priority) {
        batchExecutor.execute(new BatchTaskCreator(this, list, receiver, processorFactory, priority));
    }

    /**
     * Puts the tasks back to waiting unless they run or ended meanwhile.
     */
    void resumeRunningTasks(final Collection<Integer> taskIds) {
        if (taskIds == null || taskIds.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues(1);
        values.put("state", 100);
        Uri uri = TransferContract.DownloadTasks.buildSchedulerUri(taskKey);
        for (Integer taskId : taskIds) {
            contentResolver.update(uri, values, "_id=? AND state=?",
                    new String[] {String.valueOf(taskId), String.valueOf(105)});
        }
        scheduleTasks();
    }

    /**
     * A batch of tasks was committed; schedule also starts the waiting ones, else only the lists
     * are refreshed.
     */
    void onTasksAdded(boolean schedule) {
        contentResolver.notifyChange(TransferContract.DownloadTasks.PROCESSING_NOTIFY_URI, null, false);
        if (schedule) {
            scheduleTasks();
        }
    }

    /**
     * Hears when the tasks a ResumeTasksRunnable adds are in, then resumes the running tasks not
     * among them, as they were when the batch began.
     */
    static class ResumedTasksReceiver extends TaskResultReceiver {

        final ResumeTasksRunnable runner;

        final Map tasks;

        ResumedTasksReceiver(ResumeTasksRunnable runner, Handler handler, Map tasks) {
            super(handler);
            this.runner = runner;
            this.tasks = tasks;
        }

        @Override
        public void onStart() {
            Logger.info(TAG, "DownloadTaskManager resumeRunningTasks");
            // values() is a live view of the map, so entries removed after construction are not passed
            // on.
            runner.manager.resumeRunningTasks(tasks.values());
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * The download task table of one account.
     */
    private static class DownloadTaskDescriptor extends TransferTaskDescriptor {

        DownloadTaskDescriptor(ContentResolver contentResolver, String accountName) {
            super(contentResolver, accountName);
        }

        @Override
        public String[] getProjection() {
            return TransferContract.DownloadTasks.Query.projection;
        }

        @Override
        public String getSelection() {
            return null;
        }

        @Override
        public void bindTask(TransferTask task, Cursor cursor) {
            task.state = cursor.getInt(cursor.getColumnIndex("state"));
            task.offsetSize = cursor.getLong(cursor.getColumnIndex("offset_size"));
        }

        @Override
        public Uri getContentUri() {
            return TransferContract.DownloadTasks.buildSchedulerUri(accountName);
        }

        @Override
        public Uri getNotifyUri() {
            return TransferContract.DownloadTasks.TASK_SCHEDULER_URI;
        }

        @Override
        public int getTaskType() {
            return 1;
        }

        @Override
        public boolean isVisible() {
            return true;
        }

        @Override
        public boolean isPreviewable() {
            return false;
        }

        @Override
        public TransferTask createTask(Context context, Cursor cursor) {
            return new DownloadTask(cursor, accountName);
        }
    }
}
