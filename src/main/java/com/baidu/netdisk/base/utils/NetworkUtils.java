package com.baidu.netdisk.base.utils;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * The "Wi-Fi only" setting: transfers and playback wait for Wi-Fi instead of using mobile data.
 * A signed-in user keeps it in the account's ConfigManager, anyone else in the anonymous store,
 * under the keys NetDiskPlayApplication gives their default of true.
 */
public class NetworkUtils {

    private static final String KEY_WIFI_ONLY = "download_at_wifi";

    private static final String KEY_ANONYMOUS_WIFI_ONLY = "KEY_ANONYMOUS_WIFI_DOWNLOAD_ONLY";

    public static boolean isWifiOnly() {
        if (isSignedIn()) {
            return ConfigManager.getInstance().getBoolean(KEY_WIFI_ONLY, true);
        }
        return AnonymousConfigStorage.getInstance().getBoolean(KEY_ANONYMOUS_WIFI_ONLY, true);
    }

    public static void setWifiOnly(boolean wifiOnly) {
        ConfigStorage storage;
        String key;
        if (isSignedIn()) {
            storage = ConfigManager.getInstance();
            key = KEY_WIFI_ONLY;
        } else {
            storage = AnonymousConfigStorage.getInstance();
            key = KEY_ANONYMOUS_WIFI_ONLY;
        }
        storage.putBoolean(key, wifiOnly);
        storage.commit();
    }

    private static boolean isSignedIn() {
        AccountUtils account = AccountUtils.getInstance();
        return !account.isAnonymous() && !TextUtils.isEmpty(account.getBduss());
    }
}
