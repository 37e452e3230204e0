/*
 * Fills shared static fields that describe the installed app. init stores the version name from
 * the package manager and the package name. It also stores a channel string read from an asset
 * file, which is cached in AnonymousConfigStorage under "channel_copy"; when that string is empty,
 * the supplied default is used instead. packageName and channel stay null until init runs.
 */
package com.baidu.netdisk.kernel;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class AppInfo {
    public static String appVersion;
	public static String packageName;
	public static String channel;
	public static String buildExtra;
	public static String reserved;
	public static String fallback = "";

	private static void loadVersionName(Application app) {
        String _appVersion = "";
        try {
            PackageManager pm = app.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(app.getPackageName(), 0);
            _appVersion = pi.versionName;

            // An empty versionName returns early and leaves appVersion unchanged, whereas a lookup
            // exception falls through and stores the empty string.
            if (TextUtils.isEmpty(_appVersion)) {
                return;
            }
        } catch (Exception e) {
            Logger.d("VersionInfo", "Exception", e);
        }
        appVersion = _appVersion;
    }

    public static void init(Application application, String channelMetaName, String defaultChannel) {
        loadVersionName(application);
		packageName = application.getPackageName();
		channel = readChannelFromAssets(application, channelMetaName);
		// Example: an asset holding only whitespace trims to "", so defaultChannel is used.
		if(TextUtils.isEmpty(channel)){
			channel = defaultChannel;
		}
    }

    private static String readChannelFromAssets(Context ctx, String assetsName) {
        String result = "";
        // The channel read from assets is cached in the config storage
        if (AnonymousConfigStorage.getInstance().has("channel_copy")) {
            result = AnonymousConfigStorage.getInstance().getString("channel_copy");
        } else {
            InputStream is = null;
            try {
                is = ctx.getResources().getAssets().open(assetsName);
                byte[] readByte = new byte[is.available()];
                is.read(readByte);
                result = EncodingUtils.getString(readByte, "UTF-8").trim();
                AnonymousConfigStorage.getInstance().putString("channel_copy", result);
                AnonymousConfigStorage.getInstance().commit();
            } catch (Exception e) {
                Logger.d("AppCommon", e.getMessage(), e);
                // A failure caches nothing, so the next call retries the asset.
                result = "";
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Logger.d("AppCommon", e.getMessage(), e);
                    }
                }
            }
        }
        return result;
    }
}
