/*
 * Calls advanceLevel on the thread that resumePolling creates, because the resulting loop blocks.
 */
package com.baidu.netdisk.play.director.helper;

class PollingStartRunnable implements Runnable {

    final PollingDelayHelper owner;

    PollingStartRunnable(PollingDelayHelper delayHelper) {
        this.owner = delayHelper;
    }

    @Override
    public void run() {
        PollingDelayHelper.scheduler.advanceLevel();
    }
}
