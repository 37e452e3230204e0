package com.baidu.netdisk.transfer.transmitter.statuscallback;

/**
 * What a transmitter reports of its task: the progress while it runs, then once either success or
 * the failure that ended it. Implementations write the task's state where its owner keeps it.
 */
public interface IStatusCallback {

    /**
     * The transfer stopped for good or for now; the code says why (101, 102 and 103: waiting for
     * Wi-Fi or a network, others: an error of the transfer or the server's error code).
     */
    void onFailed(int code);

    /**
     * The transfer is complete; content is the server's answer to the last request, if any.
     */
    void onSuccess(String content);

    /**
     * Bytes transferred so far and the current rate in bytes per second (0 or less when unknown).
     *
     * @return the number of task rows written
     */
    int onUpdate(long offset, long rate);
}
