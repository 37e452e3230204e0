package com.baidu.netdisk.play.playupdate;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Asks the server for a newer version of the app (service type 6, run by PlayUpdateScheduler) and
 * keeps the day of the last answered check, so the main screen checks at most once a day. A
 * forced update found for the running version makes every start check again until it is
 * installed.
 */
public class UpdateChecker extends ServiceHelper {

    public static final String ACTION_CHECK_UPDATE = "com.baidu.netdisk.ACTION_CHECK_UPDATE";

    private static final String KEY_UPDATE_CHECK_DAY = "KEY_UPDATE_CHECK_DAY";

    private static final String KEY_FORCE_UPDATE_VERSION = "KEY_FORCE_UPDATE_VERSION";

    /**
     * Starts a check. The receiver gets 1 with the answer's Version under
     * "com.baidu.netdisk.RESULT" (its version is null when the server offers none), or 2 for an
     * error. Anonymous users may check too.
     */
    public static void checkUpdate(Context context, ResultReceiver receiver) {
        if (context == null || !checkNetwork(context, receiver)) {
            return;
        }
        context.startService(buildServiceIntent(context, AccountUtils.getInstance().getBduss(), receiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 6)
                .setAction(ACTION_CHECK_UPDATE));
    }

    public static boolean hasUpdatedToday() {
        AnonymousConfigStorage storage = AnonymousConfigStorage.getInstance();
        String forcedFor = storage.getString(KEY_FORCE_UPDATE_VERSION, null);
        if (forcedFor != null && forcedFor.equals(AppInfo.appVersion)) {
            return false;
        }
        return today().equals(storage.getString(KEY_UPDATE_CHECK_DAY, null));
    }

    /**
     * @param updated true once today's check was answered; false lets another check run today
     */
    public static void setUpdatedToday(boolean updated) {
        AnonymousConfigStorage storage = AnonymousConfigStorage.getInstance();
        if (updated) {
            storage.putString(KEY_UPDATE_CHECK_DAY, today());
        } else {
            storage.remove(KEY_UPDATE_CHECK_DAY);
        }
        storage.commit();
    }

    /**
     * The server requires leaving the running version: it is checked at every start from now on.
     */
    public static void setForceUpdate() {
        AnonymousConfigStorage storage = AnonymousConfigStorage.getInstance();
        storage.putString(KEY_FORCE_UPDATE_VERSION, AppInfo.appVersion);
        storage.commit();
    }

    public static boolean hasNewVersion(String version, int versionCode) {
        return VersionUpdateUtils.isNewVersion(version, versionCode);
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
