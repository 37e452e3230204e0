/*
 * TimerTask that reads its TimeoutTimer's listener when it fires and calls onTimeout on the
 * timer's background thread.
 */
package com.baidu.netdisk.transfer.transmitter.util;

import java.util.TimerTask;

/**
 * 使用TimerTask调用simple定时器
 *
 */
class TimeoutTimerTask extends TimerTask {

    final TimeoutTimer owner;

    TimeoutTimerTask(TimeoutTimer timer) {
        owner   = timer;
    }

    @Override
    public void run() {
        owner.listener.onTimeout();
    }

}
