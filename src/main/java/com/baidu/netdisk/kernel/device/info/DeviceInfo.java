package com.baidu.netdisk.kernel.device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.UUID;

/**
 * The identity of this device: a stable id sent with requests, and a readable description.
 */
public class DeviceInfo {

    private static final String TAG = "DeviceInfo";

    private static final String PREFS_NAME = "device_info";

    private static final String KEY_DEVICE_ID = "device_id";

    private static volatile String deviceId;

    /**
     * The device id, worked out on the first call and the same afterwards: the phone's IMEI when
     * the system gives it, otherwise Settings.Secure.ANDROID_ID, otherwise a random id kept in
     * the app's preferences.
     */
    public static String get(Context context) {
        String id = deviceId;
        if (id == null) {
            synchronized (DeviceInfo.class) {
                if (deviceId == null) {
                    deviceId = readDeviceId(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
                id = deviceId;
            }
        }
        return id;
    }

    /**
     * The id from {@link #get(Context)}, which the app calls when it starts; "" before that.
     */
    public static String getDeviceId() {
        String id = deviceId;
        return id == null ? "" : id;
    }

    /**
     * The device's model name as the maker gives it, e.g. "Nexus 5".
     */
    public static String getDesc() {
        return Build.MODEL;
    }

    private static String readDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            // Newer systems refuse the IMEI to ordinary apps with a SecurityException.
            Logger.debug(TAG, "no IMEI: " + e.getMessage());
        }
        if (isUsable(id)) {
            return id;
        }
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (isUsable(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Empty ids and ids of only zeros (as emulators report) identify nothing.
     */
    private static boolean isUsable(String id) {
        return !TextUtils.isEmpty(id) && !id.matches("0+");
    }
}
