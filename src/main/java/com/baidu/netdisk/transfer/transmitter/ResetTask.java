package com.baidu.netdisk.transfer.transmitter;

class ResetTask implements Runnable {
    final Transmitter transmitter;

    ResetTask(Transmitter transmitter) {
        this.transmitter = transmitter;
    }

    @Override
    public void run() {
        this.transmitter.completedBytes = 0;
        this.transmitter.retryCount = 0;
        this.transmitter.resume();
        this.transmitter.setCurrentBlock(null);
    }
}
