package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.transfer.task.notification.OnTransferNotificationListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the transfer tasks of one table (as its descriptor tells): whenever the table changes, the
 * waiting tasks (100) are started, up to the concurrent count, and the running ones follow their
 * rows: a row paused (105) pauses its task, a finished or failed row leaves the running set, a
 * deleted row removes its task. A task is started by writing it running (104) and starting its
 * transmitter. Nothing is started without a network, nor on mobile data while the "Wi-Fi only"
 * setting is on. All of this runs on one thread of the store.
 */
public class TransferTaskStore {

    private static final String TAG = "TransferTaskStore";

    protected final Context context;

    final ContentResolver contentResolver;

    protected final TransferTaskDescriptor descriptor;

    private final OnTransferNotificationListener notificationListener;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /** The running tasks by id; written on the store's thread only. */
    private final Map<Integer, TransferTask> running = new LinkedHashMap<Integer, TransferTask>();

    private volatile int maxConcurrentCount = 1;

    private volatile boolean started;

    private final ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            scheduleTasks();
        }
    };

    public TransferTaskStore(Context context, TransferTaskDescriptor descriptor,
                             OnTransferNotificationListener notificationListener) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.contentResolver = context.getContentResolver();
        this.descriptor = descriptor;
        this.notificationListener = notificationListener;
    }

    public void setMaxConcurrentCount(int count) {
        maxConcurrentCount = Math.max(1, count);
    }

    /**
     * Watches the table and starts its waiting tasks.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        contentResolver.registerContentObserver(descriptor.getNotifyUri(), true, observer);
        scheduleTasks();
    }

    /**
     * Stops watching and stops the running tasks: requeue puts them back to waiting, so the next
     * start runs them again, else they are left paused.
     */
    public synchronized void stop(final boolean requeue) {
        if (!started) {
            return;
        }
        started = false;
        contentResolver.unregisterContentObserver(observer);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (TransferTask task : new ArrayList<TransferTask>(running.values())) {
                    stopTask(task, requeue ? 100 : 105);
                }
            }
        });
    }

    /**
     * Ends the store's thread once the work queued before it, such as a stop, has run.
     */
    void shutdown() {
        executor.shutdown();
    }

    /**
     * Stops the running tasks back to waiting and schedules again, under the network and the
     * "Wi-Fi only" setting as they are now.
     */
    public void pause() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (TransferTask task : new ArrayList<TransferTask>(running.values())) {
                    stopTask(task, 100);
                }
            }
        });
        scheduleTasks();
    }

    /**
     * Puts the failed tasks back to waiting with includeFailed, and starts tasks again.
     */
    public void resume(final boolean includeFailed) {
        if (includeFailed) {
            execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues(1);
                    values.put("state", 100);
                    contentResolver.update(descriptor.getContentUri(), values, "state=?",
                            new String[] {String.valueOf(106)});
                }
            });
        }
        scheduleTasks();
    }

    /**
     * Looks at the table again, on the store's thread.
     */
    public void scheduleTasks() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    schedule();
                } catch (RuntimeException e) {
                    Logger.warn(TAG, "schedule", e);
                }
            }
        });
    }

    /**
     * Runs on the store's thread after what was asked of it before.
     */
    protected void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public int getRunningCount() {
        synchronized (running) {
            return running.size();
        }
    }

    /** The tasks running now. */
    protected List<TransferTask> getRunningTaskList() {
        synchronized (running) {
            return new ArrayList<TransferTask>(running.values());
        }
    }

    /** How the waiting tasks are ordered; null for the table's order. */
    protected String getSortOrder() {
        return null;
    }

    /**
     * True when tasks must wait: no network, or mobile data only while the "Wi-Fi only" setting is
     * on.
     */
    protected boolean isHeldByNetwork() {
        if (!NetWorkStatus.isConnected(context)) {
            return true;
        }
        return NetworkUtils.isWifiOnly() && !NetWorkStatus.isWifiConnected(context);
    }

    private void schedule() {
        if (!started) {
            return;
        }
        Cursor cursor = contentResolver.query(descriptor.getContentUri(), descriptor.getProjection(),
                descriptor.getSelection(), null, getSortOrder());
        if (cursor == null) {
            return;
        }
        Set<Integer> seen = new HashSet<Integer>();
        List<TransferTask> waiting = new ArrayList<TransferTask>();
        try {
            int idIndex = cursor.getColumnIndex(BaseColumns._ID);
            int stateIndex = cursor.getColumnIndex("state");
            while (cursor.moveToNext()) {
                int taskId = cursor.getInt(idIndex);
                seen.add(taskId);
                TransferTask task = running.get(taskId);
                if (task != null) {
                    descriptor.bindTask(task, cursor);
                    if (task.state != 104) {
                        // The row left the running state: paused, ended, or back to waiting.
                        if (task.state == 105) {
                            task.prepare();
                        }
                        leave(task);
                    }
                } else {
                    int state = cursor.getInt(stateIndex);
                    // A row still running without a task was left so by a stopped process.
                    if (state == 100 || state == 104) {
                        waiting.add(descriptor.createTask(context, cursor));
                    }
                }
            }
        } finally {
            cursor.close();
        }
        for (TransferTask task : new ArrayList<TransferTask>(running.values())) {
            if (!seen.contains(task.taskId)) {
                Logger.debug(TAG, "task deleted: " + task.taskId);
                task.setBroadcastNotify(true);
                leave(task);
            }
        }
        if (isHeldByNetwork()) {
            return;
        }
        for (TransferTask task : waiting) {
            if (running.size() >= maxConcurrentCount) {
                break;
            }
            startTask(task);
        }
    }

    private void startTask(TransferTask task) {
        Logger.debug(TAG, "start task " + task.taskId);
        writeState(task.taskId, 104);
        synchronized (running) {
            running.put(task.taskId, task);
        }
        task.updateDatabase(contentResolver);
        notifyListener(task);
    }

    private void stopTask(TransferTask task, int state) {
        task.prepare();
        writeState(task.taskId, state);
        task.state = state;
        leave(task);
    }

    private void leave(TransferTask task) {
        synchronized (running) {
            running.remove(task.taskId);
        }
        notifyListener(task);
    }

    private void writeState(int taskId, int state) {
        ContentValues values = new ContentValues(2);
        values.put("state", state);
        if (state != 104) {
            values.put("rate", 0);
        }
        contentResolver.update(descriptor.getContentUri(), values, BaseColumns._ID + "=?",
                new String[] {String.valueOf(taskId)});
    }

    private void notifyListener(TransferTask task) {
        if (notificationListener != null) {
            notificationListener.onTaskStateChanged(task, getRunningCount());
        }
    }
}
