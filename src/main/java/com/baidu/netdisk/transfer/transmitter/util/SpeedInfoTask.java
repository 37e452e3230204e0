/*
 * Runnable holding a snapshot of one transfer's timing, sizes, paths, retry count, status, speed
 * and file name. When run, it builds a SpeedInfo from them plus the owner's account name, logs its
 * text form and passes it to the shared SpeedStatsLogger. All fields are final and set once in the
 * constructor.
 */
package com.baidu.netdisk.transfer.transmitter.util;

import com.baidu.netdisk.kernel.a.Logger;

/**任务使用的runnable*/
class SpeedInfoTask implements Runnable {
    final TaskSource owner;
    final long startTime;
    final long endTime;
    final long totalSize;
    final long uploadedSize;
    final String localPath;
    final String remotePath;
    final int retryCount;
    final boolean finished;
    final String taskKey;
    final int status;
    final long speed;
    final String fileName;

    SpeedInfoTask(TaskSource owner, long startTime, long endTime, long totalSize, long uploadedSize,
            String localPath, String remotePath, int retryCount, boolean finished, String taskKey, int status, long speed, String fileName) {
        this.owner       = owner;
        this.startTime = startTime;
        this.endTime	= endTime;
        this.totalSize = totalSize;
        this.uploadedSize	= uploadedSize;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.retryCount = retryCount;
        this.finished = finished;
        this.taskKey = taskKey;
        this.status = status;
        this.speed = speed;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The account name is read when the task runs, not when it was created, so it reflects the
        // owner's state at run time.
        String accountName = this.owner.getAccountName();
        // 构建上传速度信息
        SpeedInfo info = new SpeedInfo(owner, startTime,  endTime,  totalSize,
                uploadedSize,  accountName,  localPath,
                remotePath,  retryCount,  finished, taskKey, status, speed, fileName);
        Logger.log("SpeedUploadUtils", "get info :" + info.toString());
        // 上传信息
        SpeedStatsLogger.getInstance().logSpeedInfo(info);

    }
}
