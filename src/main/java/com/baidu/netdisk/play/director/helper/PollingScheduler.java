/*
 * Runs a blocking polling loop that takes its waits from a delay table chosen by level: fast for
 * level 1, medium for level 2 and slow for level 3 and above. Each round sleeps, calls the
 * listener, then waits until notifyDataReceived reports the outcome before picking the next delay.
 * The loop ends on a level change, an interrupt, or the app leaving the foreground with background
 * polling off. A reply with data restarts the table from its first entry.
 */
package com.baidu.netdisk.play.director.helper;

import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.kernel.a.Logger;

public class PollingScheduler {
    /**
     * Each table ends in a 10-minute entry, which repeats once the cursor runs past the end.
     */
    private static final long[] fastDelays = new long[] { 3000L, 3000L, 3000L, 3000L, 3000L, 15000L, 15000L, 15000L,
            15000
            , 1000 * 60 * 10 };//10分钟
    private static final long[] mediumDelays = new long[] { 5000L, 5000L, 5000L, 30000L, 30000L, 1000 * 60 * 10};//10分钟
    private static final long[] slowDelays = new long[] { 15000L, 60000L, 10 * 60 * 1000L }; // 15s, 1 min, 10min
    /**
     * The level is -1 until the first scheduleLevel. A running loop compares its own level with
     * this field after each sleep and stops once they differ.
     */
    public int level = -1;
    private Object lock = new Object();
    private IPollintTaskListener listener;
    private boolean interrupted;
    private boolean skipped;
    /**
     * Once any reply in a round sets this true, later false replies cannot clear it until the loop
     * consumes it.
     */
    private boolean hasCallbackData;
    private boolean dataNotified;
    private boolean pollingEnabled = true; // 用户级别的轮询能力总开关，默认开
    private boolean runInBackEnabled; // 后台运行开关
    private long backgroundPollingTime = -1; // 后台轮询用户频率
    private long pushPollingTime = -1; // 推送轮询用户频率

    public PollingScheduler() {
        pollingEnabled = true;
        runInBackEnabled = true;
        Logger.debug(PollingDelayHelper.class.getSimpleName(), " DDBG PollingDelayHelper mPollingEnable:"
                + pollingEnabled
                + "  mRunInBackEnable:"
                + runInBackEnabled
                + "  mRunInBackPollingTime:" + backgroundPollingTime + "  mPushPollingTime:" + pushPollingTime);
    }

    public void setListener(IPollintTaskListener listener) {
        this.listener = listener;
    }

    public void scheduleLevel(int level) {
        skipped = false;

        // 轮询开关关闭、已中断或Activity不在前台时不启动轮询
        if (!pollingEnabled || interrupted || !AppUtils.isAppForeground()) {
            return;
        }

        // 防止多次重复启动轮询
        if (isCurrentLevel(level)) {
            return;
        }

        // 已处于3级及以上时再请求3级轮询，则升到下一级
        if (3 == level && 3 <= this.level) {
            level = this.level + 1;
        }

        this.level = level;
        switch (this.level) {
            case 0:
                break;
            case 1:
                startFastPolling();
                break;
            case 2:
                startMediumPolling();
                break;
            case 3:
                startSlowPolling(3);
                break;
            default:
                startSlowPolling(this.level);
                break;
        }
    }

    public void advanceLevel() {
        // Clears the interrupt before moving up, so resumePolling can restart polling after
        // interruptPolling.
        interrupted = false;
        scheduleLevel(level + 1);
    }

    public void interruptPolling() {
        Logger.debug(PollingDelayHelper.class.getSimpleName(), "interruptPolling.current.level" + level);
        interrupted = true;
    }

    /**
     * Every call wakes the loop whatever the argument is, and the argument only decides whether
     * the round counts as having data.
     */
    public void notifyDataReceived(boolean receivedData) {
        synchronized (lock) {
            if (!hasCallbackData) {
                hasCallbackData = receivedData;
            }
            dataNotified = true;
            lock.notifyAll();
        }
    }

    private void startFastPolling() {
        runPolling(fastDelays, 1);
    }

    private void startMediumPolling() {
        runPolling(mediumDelays, 2);
    }

    private void startSlowPolling(int level) {
        runPolling(slowDelays, level);
    }


    private void runPolling(long[] delays, int level) {
        // 轮询延迟游标
        int delayCursor = 0;
        // 获取轮询延迟列表长度
        long delayCount = delays.length;
        // With the fast table in the foreground and no data, the sleeps are 3s six times, because
        // entry 0 is read twice, then 15s four times, then 10 minutes every round.
        long delayTime = delays[delayCursor];
        // 是否继续执行轮询（1：Activity是否在前台 2、是否需要切换轮询等级 3、是否有服务端的回调）
        while (pollingEnabled) {
            Logger.debug(PollingDelayHelper.class.getSimpleName(), " DDBG Pollling executePollingDelay  level:" + level
                    + " delayTime:" + delayTime);
            try {
                Thread.sleep(delayTime);
            } catch (InterruptedException e) {
                Logger.error(PollingDelayHelper.class.getSimpleName(), "Thread.sleep.InterruptedException", e);
            }

            // 是否需要切换轮询等级
            if (level != this.level || skipped || interrupted) {
                break;
            }

            // 执行轮询
            if (listener != null) {
                synchronized (lock) {
                    // Cleared before the callback, so a notification left over from an earlier
                    // round cannot let this round skip its wait.
                    dataNotified = false;
                }
                listener.onPolling(level, delayTime);
            } else {
                break;
            }

            try {
                synchronized (lock) {
                    // Waits with no timeout until a reply or stopPolling calls notifyDataReceived.
                    while (!dataNotified) {
                        lock.wait();
                    }
                    dataNotified = false;
                }
            } catch (InterruptedException e) {
                Logger.error(PollingDelayHelper.class.getSimpleName(), "mObjNotify.wait.InterruptedException", e);
            }

            // 若上一次服务端有回调，重新开始延迟轮询
            if (hasCallbackData) {
                Logger.debug(PollingDelayHelper.class.getSimpleName(), "mHasCallBackData");
                delayCursor = 0;
                hasCallbackData = false;
            }

            // 开始准备下一次轮询的时间
            if (delayCursor >= delayCount) {
                delayTime = delays[delays.length - 1];
            } else {
                delayTime = delays[delayCursor];
            }
            delayCursor++;

            // 推送轮询频率大于10分钟且大于当前延迟时，使用推送轮询频率
            if (pushPollingTime > 1000 * 60 * 10 && delayTime < pushPollingTime) {
                Logger.debug(PollingDelayHelper.class.getSimpleName(), "PUSH_MIN_DELAY_TIME");
                delayTime = pushPollingTime;
            }
            // 如果不在前台，且策略为后开，则启用后台轮询策略
            if (!AppUtils.isAppForeground()) {
                Logger.debug(PollingDelayHelper.class.getSimpleName(), "not isActivityOnTop");
                if (runInBackEnabled) {
                    if (backgroundPollingTime > 1000 * 60 * 10) {
                        delayTime = backgroundPollingTime;
                    } else if (delays.length > delayCursor) { // 否则启用配表的延迟频率
                        delayTime = delays[delayCursor];
                    }
                } else {
                    // The loop ends but the level stays set, so a later request for the same level
                    // is ignored until the level changes.
                    break;
                }
            }
        }
    }

    private boolean isCurrentLevel(int level) {
        return this.level == level;
    }
}
