/*
 * Counts app opens for statistics. markBackground records when the app last went to the
 * background, and onForeground reports an open unless that happened less than two seconds earlier.
 * Anonymous users are counted under one event name, and signed-in users through the multi-field
 * log.
 */
package com.baidu.netdisk.play.appstatus;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * APP状态管理类
 */

public class AppStatusManager {
    private static AppStatusManager instance;
    /**
     * Starts at 0, so the first onForeground after process start reports, because the current time
     * is far past 0.
     */
    private static long lastBackgroundTime = 0;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    /**
     * APP转入前台的时候调用
     */
    public void onForeground() {
        /**
         * 距上次转入后台超过2秒，才上报一次
         */
        if (System.currentTimeMillis() - lastBackgroundTime >= 2 * 1000) {
            // E.g. background at 10,000 ms and foreground at 11,500 ms gives 1,500, under 2,000,
            // so nothing is reported.
            reportAppOpen();
        }
    }

    /*
     * 上报appOpen
     */
    private void reportAppOpen() {
        Logger.debug("AppStatusManager", "app back to foreground");

        // 上报打开应用
        if (AccountUtils.getInstance().isAnonymous()) {
            NetdiskStatisticsLog.updateCount("DMTJ_open_app");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("open_app");
        }
    }

    /**
     * APP转入后台的时候调用
     */
    public void markBackground() {
        lastBackgroundTime = System.currentTimeMillis();
    }
}
