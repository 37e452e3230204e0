/*
 * Tells whether any network is connected and whether Wi-Fi is connected. It asks
 * ConnectivityManager at most once per ten-second window for each answer and returns the cached
 * boolean in between. The two answers keep separate timestamps, so one can be fresh while the
 * other is stale. It also reports the active network's type name and holds a verified flag that is
 * set from outside.
 */
package com.baidu.netdisk.kernel.device.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 外部可通过此类的{@link #isConnected(Context)}、{@link #isWifiConnected(Context)}
 * 获得网络是否连接以及是否WiFi连接
 */
public class NetWorkStatus {

    /**
     * Shared static cache. Each boolean is valid together with its own check time below.
     */
    private static boolean cachedConnected;
    private static boolean cachedWifiConnected;
    private static long lastConnectedCheckTime;
    private static long lastWifiCheckTime;
    private static long CHECK_INTERVAL_MS = 10 * 1000;

    private static AtomicBoolean verifiedFlag = new AtomicBoolean(false);

    /**
     * 返回是否有网络连接，结果在CHECK_INTERVAL_MS内使用缓存值
     * @param context 应用的上下文环境
     */
    public static boolean isConnected(Context context) {
        long currentTime = System.currentTimeMillis();
        // Timestamps start at 0, so the first call always queries. For example, a query at
        // t=100000 ms is reused until a call comes more than 10000 ms after the stored time, such
        // as one at t=110001.
        if (currentTime - lastConnectedCheckTime > CHECK_INTERVAL_MS) {

            cachedConnected = queryConnected(context);
            lastConnectedCheckTime = System.currentTimeMillis();

            return cachedConnected;

        } else {
            return cachedConnected;
        }
    }

    /**
     * 返回是否WiFi连接，结果在CHECK_INTERVAL_MS内使用缓存值
     * @param context 应用的上下文环境
     */
    public static boolean isWifiConnected(Context context) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastWifiCheckTime > CHECK_INTERVAL_MS) {

            cachedWifiConnected = queryWifiConnected(context);
            lastWifiCheckTime = System.currentTimeMillis();

            return cachedWifiConnected;

        } else {
            return cachedWifiConnected;
        }
    }

    /**
     * 设置网络验证标志，仅当当前值与参数相反时更新
     */
    public static void setVerified(boolean reachable) {
        // The swap only happens when the flag holds the opposite value, so either way the call
        // ends with the flag equal to reachable.
        verifiedFlag.compareAndSet(!reachable, reachable);
    }

    /**
     * 得到当前网络类型
     * @param context 应用的上下文环境
     * @return 网络类型
     */
    public static String getNetworkType(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            String networkType = null;
            if (networkInfo != null) {
                networkType = networkInfo.getTypeName();

                if (networkType != null) {
                    // A name containing "mobile" in any case is replaced by the extra info. The
                    // result is lowercased, so "WIFI" becomes "wifi". It is null when there is no
                    // active network or no name.
                    if (networkType.toLowerCase().contains("mobile")) {
                        // 代表为手机网络APN
                        networkType = networkInfo.getExtraInfo();
                    }

                    if (networkType != null) {
                        networkType = networkType.toLowerCase();
                    }

                }
            }
            return networkType;
        }
        return null;
    }

    /**
     * Unlike isWifiConnected, this asks for the Wi-Fi network state on every call and neither
     * reads nor updates the cache.
     */
    public static boolean queryWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);//!注意ConnectivityManager.isNetworkTypeValid和有网有联网是两个概念
            return (networkInfo != null && networkInfo.isConnected());
        }
        return false;
    }

    private static  boolean queryConnected(Context context){
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();//!注意ConnectivityManager.isNetworkTypeValid和有网有联网是两个概念
            return (networkInfo != null && networkInfo.isConnected());// 代表有网 如wifi 2g 3g
        }
        return false;
    }
}
