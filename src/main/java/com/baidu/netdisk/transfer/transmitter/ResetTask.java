/*
 * Runnable that clears a Transmitter2's downloaded size and retry count, calls resume on it, and
 * only then sets its current block to null.
 */
package com.baidu.netdisk.transfer.transmitter;

class ResetTask implements Runnable {
    final Transmitter2 transmitter;

    ResetTask(Transmitter2 transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        this.transmitter.downloadedSize = 0;
        this.transmitter.retryTimes = 0;
        this.transmitter.resume();
        this.transmitter.setCurrentBlock(null);
    }
}
