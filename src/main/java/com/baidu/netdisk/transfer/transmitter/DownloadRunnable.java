package com.baidu.netdisk.transfer.transmitter;

import android.os.Process;

/**
 * The worker of a transmitter: runs its transfer at background priority.
 */
class DownloadRunnable implements Runnable {

    private final Transmitter2 transmitter;

    DownloadRunnable(Transmitter2 transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        transmitter.run(transmitter.getCurrentBlock());
    }
}
