/*
 * Holds the figures of one measured request as given and renders them for the log: getOp picks the
 * entry name from finished, and getContent joins every field into one key=value string separated
 * by "&". toString puts both together for reading.
 */
package com.baidu.netdisk.transfer.transmitter.util;

/**
 * One measured request of a transfer, as the SPEED statistics log it.
 */
class SpeedInfo {

    private final long startTime;
    private final long endTime;
    private final long totalSize;
    private final long uploadedSize;
    private final String accountName;
    private final String localPath;
    private final String remotePath;
    private final int retryCount;
    private final boolean finished;
    private final String taskKey;
    private final int status;
    private final long speed;
    private final String fileName;

    SpeedInfo(TaskSource owner, long startTime, long endTime, long totalSize, long uploadedSize, String accountName,
              String localPath, String remotePath, int retryCount, boolean finished, String taskKey, int status,
              long speed, String fileName) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalSize = totalSize;
        this.uploadedSize = uploadedSize;
        this.accountName = accountName;
        this.localPath = localPath;
        this.remotePath = remotePath;
        this.retryCount = retryCount;
        this.finished = finished;
        this.taskKey = taskKey;
        this.status = status;
        this.speed = speed;
        this.fileName = fileName;
    }

    /** The entry name: finished and failed requests are counted apart. */
    String getOp() {
        return finished ? "transfer_speed" : "transfer_speed_failed";
    }

    String getContent() {
        // Fields go in as plain text with no escaping, and a null string shows as "null". Example:
        // a request that moved 40 of 100 bytes gives "...&size=100&done=40&...".
        return "account=" + accountName + "&task=" + taskKey + "&file=" + fileName + "&local=" + localPath
                + "&remote=" + remotePath + "&size=" + totalSize + "&done=" + uploadedSize + "&start=" + startTime
                + "&end=" + endTime + "&speed=" + speed + "&retry=" + retryCount + "&status=" + status;
    }

    @Override
    public String toString() {
        // Example: "SpeedInfo [transfer_speed_failed account=...&status=...]" for a request that
        // did not finish.
        return "SpeedInfo [" + getOp() + " " + getContent() + "]";
    }
}
