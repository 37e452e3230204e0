/*
 * Lazily created singleton that passes speed and error records to the statistics engine's SPEED
 * channel. getInstance checks for null outside and inside a lock, so only the first callers
 * synchronize. logSpeedInfo and logErrorInfo each drop a null record, or one whose op is null or
 * empty, with a debug log line instead. Otherwise they log the op with the record's content.
 */
package com.baidu.netdisk.transfer.transmitter.util;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.stats.NetdiskStatsEngine;
import com.baidu.netdisk.stats.NetdiskStatsEngine.StatsType;

/**
 * 将速度的信息交给统计模块
 * 
 */
public class SpeedStatsLogger {
    /** Singleton 设计模式 */
    private static SpeedStatsLogger instance;

    /** 锁同步对象 */
    private static Object lock = new Object();

    /** 获取实例 */
    public static SpeedStatsLogger getInstance() {
        // 第一次null检查避免不必要的同步
        if (instance == null) {
            // 同步
            synchronized (lock) {
                // 第二次null检查为了第一次为null时阻塞
                if (instance == null) {
                    instance = new SpeedStatsLogger();
                }
            }
        }
        return instance;
    }

    /**
     * 输出Speed日志
     * 
     * @param speedInfo
     */
    public void logSpeedInfo(SpeedInfo speedInfo) {
        if (speedInfo == null) {
            Logger.log("NetdiskStatisticsLogForSpeedUpload", "speedInfo is wrong.");
            return;
        }

        String op = speedInfo.getOp();
        if (TextUtils.isEmpty(op)) {
            Logger.log("NetdiskStatisticsLogForSpeedUpload", "op is wrong.");
            return;
        }

        // The op names the statistics entry and getContent supplies its payload, both taken from
        // the record itself.
        NetdiskStatsEngine.getInstance().getStats(StatsType.SPEED).log(op, speedInfo.getContent());
    }

    /**
     * 输出Error日志
     * 
     * @param errorInfo
     */
    public void logErrorInfo(ErrorInfo errorInfo) {
        if (errorInfo == null) {
            Logger.log("NetdiskStatisticsLogForSpeedUpload", "speedInfo is wrong.");
            return;
        }

        String op = errorInfo.getOp();
        if (TextUtils.isEmpty(op)) {
            Logger.log("NetdiskStatisticsLogForSpeedUpload", "op is wrong.");
            return;
        }

        NetdiskStatsEngine.getInstance().getStats(StatsType.SPEED).log(op, errorInfo.getContent());
    }
}
