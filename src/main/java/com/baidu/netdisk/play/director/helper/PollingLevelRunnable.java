/*
 * Runs scheduleLevel for one requested level on the thread that startPolling creates, because the
 * call blocks while its loop runs.
 */
package com.baidu.netdisk.play.director.helper;

class PollingLevelRunnable implements Runnable {

    final PollingDelayHelper owner;

    final int level;

    PollingLevelRunnable(PollingDelayHelper delayHelper, int level) {
        this.owner = delayHelper;
        this.level = level;
    }

    @Override
    public void run() {
        PollingDelayHelper.scheduler.scheduleLevel(level);
    }
}
