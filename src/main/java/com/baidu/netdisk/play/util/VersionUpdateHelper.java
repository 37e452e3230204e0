package com.baidu.netdisk.play.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.playupdate.ui.VersionUpdatePresenter;

/**
 * Remembers which version of the app last ran on this device: none stored means a first run (the
 * user guide is shown), another one stored means the app was upgraded.
 */
public class VersionUpdateHelper {

    private static final String TAG = "VersionUpdateHelper";

    private static final String KEY_STORED_VERSION = "stored_app_version";

    public static boolean hasNoStoredVersion() {
        return !AnonymousConfigStorage.getInstance().has(KEY_STORED_VERSION);
    }

    /**
     * Stores the running version. After an upgrade the apk downloaded for it is deleted, with its
     * download notifications.
     */
    public static void checkUpgrade(Context context) {
        String current = getVersionName(context);
        if (TextUtils.isEmpty(current)) {
            return;
        }
        String stored = AnonymousConfigStorage.getInstance().getString(KEY_STORED_VERSION, null);
        if (current.equals(stored)) {
            return;
        }
        Logger.info(TAG, "version " + stored + " -> " + current);
        if (stored != null) {
            new VersionUpdatePresenter().cleanDownloadedFile(context.getApplicationContext(), true);
        }
        AnonymousConfigStorage.getInstance().putString(KEY_STORED_VERSION, current);
        AnonymousConfigStorage.getInstance().commit();
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "version not found", e);
            return null;
        }
    }
}
