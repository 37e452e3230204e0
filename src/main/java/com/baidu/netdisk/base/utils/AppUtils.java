package com.baidu.netdisk.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.List;

/**
 * Facts about the app itself: its version, whether it is in front, and handing files to other apps.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * The version name of the installed package, "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "no package info", e);
            return "";
        }
    }

    /**
     * The push tag of this install: the app version, so pushes can be aimed at a version.
     */
    public static String getPushTag(Context context) {
        return getAppVersion(context);
    }

    /**
     * Whether the app's process is the one the user sees now.
     */
    public static boolean isAppForeground() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Opens the file for editing in the app of the given package, or in any app that edits that
     * type when no package is given.
     */
    public static void openWithTool(Activity activity, String mimeType, String toolPackage, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (!TextUtils.isEmpty(toolPackage)) {
            intent.setPackage(toolPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w(TAG, "no app to edit " + uri, e);
        }
    }
}
