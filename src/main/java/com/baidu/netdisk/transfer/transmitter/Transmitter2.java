package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.transfer.transmitter.throwable.Retry;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Moves the bytes of one transfer task on a worker thread of its own and reports what happens
 * through the config's status callback. start runs it (again after a pause), pause and remove
 * stop it at its next read or write; a stop asked for this way reports nothing.
 */
public abstract class Transmitter2 {

    private static final String TAG = "Transmitter";

    /** How often run's retry loop waits and tries again before it gives up. */
    protected static final int MAX_RETRY_TIMES = 5;

    private static final long RETRY_WAIT_MILLIS = 1000L;

    /** PCS answers a retry can't change: the file isn't on the server. */
    private static final int PCS_FILE_NOT_EXIST = 31066;

    protected final int taskId;

    protected final TransmitConfig transmitConfig;

    /** Set by pause and remove; the worker checks it at each read or write. */
    protected volatile boolean stopped;

    protected int retryTimes;

    /** Bytes of the task transferred so far. */
    protected long downloadedSize;

    private volatile TransmitBlock currentBlock;

    /** True between beginRun and endRun; a cancel then leaves the partial file to the worker. */
    private volatile boolean running;

    /** Set by cancel(true): the partial file goes when the worker stops. */
    private volatile boolean deleteOnStop;

    protected Transmitter2(int taskId, TransmitConfig transmitConfig) {
        this.taskId = taskId;
        this.transmitConfig = transmitConfig;
    }

    public void start() {
        Logger.debug(TAG, "start " + taskId);
        resume();
        startWorker();
    }

    public void pause() {
        requestStop();
    }

    /**
     * Stops the transfer for good; deleteFile also removes what was transferred so far.
     */
    public void remove(boolean deleteFile) {
        cancel(deleteFile);
    }

    /**
     * Runs run(currentBlock) on a new worker thread.
     */
    public void startWorker() {
        new Thread(new DownloadRunnable(this), "transmitter-" + taskId).start();
    }

    public void requestStop() {
        stopped = true;
    }

    /**
     * Clears the stop flag; startWorker runs the transfer again.
     */
    public void resume() {
        stopped = false;
    }

    public void cancel(boolean deleteFile) {
        stopped = true;
        if (deleteFile) {
            deleteOnStop = true;
            if (!running) {
                deletePartial();
            }
        }
    }

    /**
     * The whole transfer, on the worker thread; it reports its end through the status callback.
     */
    protected abstract void run(TransmitBlock transmitBlock);

    /**
     * Deletes what a stopped download has written so far; nothing by default.
     */
    protected void deletePartial() {
    }

    /**
     * Keeps what a stopped download has written, to go on from it; nothing by default.
     */
    protected void keepPartial() {
    }

    /**
     * The download writing a partial file starts: from here a cancel(true) leaves the delete to
     * stopRun.
     */
    protected void beginRun() {
        running = true;
    }

    /**
     * The download stopped: the partial file is closed, then deleted when a cancel asked for it
     * and otherwise kept, and the stop reported.
     */
    protected void stopRun(StopRequestException exception, RandomAccessFile file) {
        closeQuietly(file);
        if (deleteOnStop) {
            deletePartial();
        } else {
            keepPartial();
        }
        reportStop(exception);
    }

    /**
     * The download ended however it ended: the partial file is closed and the speed meter
     * released.
     */
    protected void endRun(RandomAccessFile file) {
        closeQuietly(file);
        releaseRateCalculator();
        running = false;
    }

    protected void releaseRateCalculator() {
        if (transmitConfig.hasRateCalculator()) {
            transmitConfig.getRateCalculator().release();
        }
    }

    protected static void closeQuietly(RandomAccessFile file) {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Logger.warn(TAG, e.getMessage(), e);
            }
        }
    }

    void setCurrentBlock(TransmitBlock block) {
        currentBlock = block;
    }

    TransmitBlock getCurrentBlock() {
        return currentBlock;
    }

    /**
     * Waits and counts a retry; past MAX_RETRY_TIMES the transfer stops with the retry's code (or
     * a network error when it has none).
     */
    protected void handleRetry(Retry retry) throws StopRequestException {
        if (retryTimes < MAX_RETRY_TIMES) {
            waitBeforeRetry();
            retryTimes++;
        } else {
            int code = retry.code == 0 ? 10002 : retry.code;
            throw new StopRequestException(code, ErrorMessages.getMessage(code));
        }
    }

    protected void waitBeforeRetry() throws StopRequestException {
        try {
            Thread.sleep(RETRY_WAIT_MILLIS);
        } catch (InterruptedException e) {
            throw new StopRequestException(10002, "InterruptedException", e);
        }
    }

    /**
     * A Wi-Fi-only transfer that kept failing goes back to wait for Wi-Fi instead of failing.
     */
    protected void onRetryLimitReached() throws StopRequestException {
        throw new StopRequestException(101, ErrorMessages.getMessage(101));
    }

    /**
     * True while this transfer may run on Wi-Fi only and there is none.
     */
    protected boolean isWaitingWifi() {
        return transmitConfig.isWifiDetected() && !NetWorkStatus.isWifiConnected(BaseApplication.getInstance());
    }

    /**
     * A running transfer is cut off when it may no longer use the network it is on.
     */
    protected boolean shouldAbort() {
        return isWaitingWifi();
    }

    /**
     * Stops with 102 without a network and with 103 when waiting for Wi-Fi.
     */
    protected void checkNetwork() throws StopRequestException {
        if (!NetWorkStatus.isConnected(BaseApplication.getInstance())) {
            throw new StopRequestException(102, ErrorMessages.getMessage(102));
        }
        if (shouldAbort()) {
            throw new StopRequestException(103, ErrorMessages.getMessage(103));
        }
    }

    /**
     * Server errors that end the transfer at once rather than being retried.
     */
    protected boolean isNoRetryServerError(int errorCode) {
        return errorCode == PCS_FILE_NOT_EXIST;
    }

    /**
     * Adds bytes transferred since the last call and reports the total with the rate.
     */
    protected void updateProgress(long bytes, long rate) {
        downloadedSize += bytes;
        reportProgress(downloadedSize, rate);
    }

    protected void reportProgress(long offset, long rate) {
        IStatusCallback callback = transmitConfig.getStatusCallback();
        if (transmitConfig.isProgressReportEnabled() && callback != null) {
            callback.onUpdate(offset, rate);
        }
    }

    protected void reportSuccess(String content) {
        IStatusCallback callback = transmitConfig.getStatusCallback();
        if (callback != null) {
            callback.onSuccess(content);
        }
    }

    /**
     * Reports the end of a stopped transfer, unless pause or remove asked for the stop.
     */
    protected void reportStop(StopRequestException exception) {
        Logger.debug(TAG, "task " + taskId + " stopped: " + exception.code + " " + exception.getMessage());
        if (stopped || exception.code == 104) {
            return;
        }
        int code = exception.code;
        if (code != 101 && code != 103 && !NetWorkStatus.isConnected(BaseApplication.getInstance())) {
            code = 102;
        }
        IStatusCallback callback = transmitConfig.getStatusCallback();
        if (callback != null) {
            callback.onFailed(code);
        }
    }

    /**
     * The md5 (lower-case hex) of length bytes of file from start.
     */
    protected static String md5(RandomAccessFile file, long start, long length) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        byte[] buffer = new byte[10240];
        file.seek(start);
        long left = length;
        while (left > 0) {
            int read = file.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (read < 0) {
                break;
            }
            digest.update(buffer, 0, read);
            left -= read;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [taskId=" + taskId + ", stopped=" + stopped + ", transferred="
                + downloadedSize + "]";
    }
}
