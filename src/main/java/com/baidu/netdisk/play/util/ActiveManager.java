package com.baidu.netdisk.play.util;

import android.content.Context;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts how the app is used: starts, active days and logouts. Users not signed in are counted
 * through the mobile statistics ("DMTJ_" keys), signed-in users in the stats file.
 */
public class ActiveManager {

    private static final String TAG = "ActiveManager";

    private static final String MOBILE_PREFIX = "DMTJ_";

    private static final String KEY_STARTUP = "app_startup";

    private static final String KEY_DAILY_ACTIVE = "daily_active";

    private static final String KEY_LOGOUT = "account_logout";

    /**
     * The last day (yyyyMMdd, local time) counted as active.
     */
    private static final String CONFIG_LAST_ACTIVE_DAY = "active_manager_last_active_day";

    public static void reportStartup(Context context) {
        Logger.debug(TAG, "startup");
        NetdiskStatisticsLog.updateCount(userKey(KEY_STARTUP));
    }

    /**
     * Called whenever a screen comes to the front; counts only the first time each day.
     */
    public static void reportDailyActive() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        AnonymousConfigStorage config = AnonymousConfigStorage.getInstance();
        if (today.equals(config.getString(CONFIG_LAST_ACTIVE_DAY, null))) {
            return;
        }
        config.putString(CONFIG_LAST_ACTIVE_DAY, today);
        config.commit();
        NetdiskStatisticsLog.updateCount(userKey(KEY_DAILY_ACTIVE));
    }

    /**
     * Called before the account is logged out, so it is still counted as signed in.
     */
    public static void reportLogout() {
        NetdiskStatisticsLog.updateCount(userKey(KEY_LOGOUT));
    }

    private static String userKey(String key) {
        return AccountUtils.getInstance().isLoggedIn() ? key : MOBILE_PREFIX + key;
    }
}
