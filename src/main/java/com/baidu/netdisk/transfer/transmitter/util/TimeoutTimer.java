/*
 * Runs a listener once after a delay: start creates a Timer and schedules a TimeoutTimerTask that
 * calls the listener, and stop cancels and clears both, so a second stop does nothing.
 */
package com.baidu.netdisk.transfer.transmitter.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 使用简单定时器处理计时任务
 *
 */
public class TimeoutTimer {
    private int delayMillis;
    private Timer timer;
    private TimerTask task;
    TimeoutListener listener;

    public TimeoutTimer(int millis, TimeoutListener listener) {
        this.listener = listener;
        delayMillis = millis;
    }

    public void start() {
        // A daemon thread, so a pending timeout does not keep the process alive.
        timer = new Timer(true);
        task = new TimeoutTimerTask(this);
        timer.schedule(task, delayMillis);
    }

    /**
     * 任务完成之后，需手动将定时器进行取消
     */
    public void stop(){
        if(timer != null && task != null){
            timer.cancel();
            task.cancel();
            timer = null;
            task  = null;
        }
    }

}
