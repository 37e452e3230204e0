package com.baidu.netdisk.transfer.transmitter.util;

import com.baidu.netdisk.account.AccountUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Where the transmitters report what their requests did, for the SPEED statistics: each report is
 * turned into a record and logged on a thread of its own, apart from the transfer.
 */
public class TaskSource {

    private static TaskSource instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskSource");
            thread.setDaemon(true);
            return thread;
        }
    });

    private TaskSource() {
    }

    public static synchronized TaskSource getInstance() {
        if (instance == null) {
            instance = new TaskSource();
        }
        return instance;
    }

    /** The account the reports are made for. */
    public String getAccountName() {
        return AccountUtils.getInstance().getUserName();
    }

    /**
     * A request failed with an exception; type 0 is an upload, 1 a download.
     */
    public void recordException(Exception exception, int type) {
        executor.execute(new ErrorInfoTask(this, exception, type));
    }

    /**
     * One request of a task moved bytes (count, or -1 when none went) from startTime until now.
     *
     * @param type      0 an upload, 1 a download
     * @param succeeded whether the request did what it was for
     * @param errorCode why it did not (0 when it did)
     * @param blockSize the bytes it was to move
     * @param pcsError  the server's error message, if any
     */
    public void reportTransfer(int taskId, long count, long startTime, String ip, String url, int type,
                               boolean succeeded, String responseUrl, int errorCode, int blockSize, String pcsError) {
        long endTime = System.currentTimeMillis();
        long elapsed = endTime - startTime;
        long speed = count > 0 && elapsed > 0 ? count * 1000L / elapsed : 0;
        executor.execute(new SpeedInfoTask(this, startTime, endTime, blockSize, count, ip, url, 0,
                succeeded, String.valueOf(taskId), errorCode, speed, (type == 0 ? "upload" : "download")
                + (pcsError == null || pcsError.isEmpty() ? "" : ":" + pcsError)));
    }
}
