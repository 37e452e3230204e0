package com.baidu.netdisk.transfer.task.notification;

import com.baidu.netdisk.transfer.task.TransferTask;

/**
 * Told by a TransferTaskStore when one of its tasks starts or leaves the running set, to show the
 * transfers in a notification.
 */
public interface OnTransferNotificationListener {

    /**
     * @param task         the task, with the state it has now
     * @param runningCount how many tasks of the store run after this change
     */
    void onTaskStateChanged(TransferTask task, int runningCount);
}
