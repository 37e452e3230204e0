package com.baidu.netdisk.versionupdate;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * Compares a version the server offers with the running one: first the version names, part by
 * part as numbers ("1.10.0" is newer than "1.9.2"), then, for equal names, the version codes.
 */
public class VersionUpdateUtils {

    private static final String TAG = "VersionUpdateUtils";

    /**
     * @param version     the offered version name; null or empty when the server offers none
     * @param versionCode the offered version code
     * @return whether the offered version is newer than the running one
     */
    public static boolean isNewVersion(String version, int versionCode) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        int result = compareVersionName(version, AppInfo.appVersion);
        if (result != 0) {
            return result > 0;
        }
        return versionCode > getAppVersionCode();
    }

    /**
     * Version names compare part by part ("." separated); a missing or non-numeric part counts as
     * 0, so "1.2" equals "1.2.0".
     *
     * @return a positive number when first is newer, negative when second is, 0 when equal
     */
    private static int compareVersionName(String first, String second) {
        String[] firstParts = first == null ? new String[0] : first.trim().split("\\.");
        String[] secondParts = second == null ? new String[0] : second.trim().split("\\.");
        int count = Math.max(firstParts.length, secondParts.length);
        for (int i = 0; i < count; i++) {
            int a = i < firstParts.length ? parsePart(firstParts[i]) : 0;
            int b = i < secondParts.length ? parsePart(secondParts[i]) : 0;
            if (a != b) {
                return a > b ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parsePart(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The running app's version code, 0 when the package can't be read.
     */
    public static int getAppVersionCode() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "version code not found", e);
            return 0;
        }
    }
}
