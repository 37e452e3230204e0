// Stand-in for the Baidu MTJ statistics SDK (com.baidu.mtjstatsdk), which no Maven registry serves.
// Events, durations and page times are logged per app id; nothing is sent.
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatSDKService {

    private static final String TAG = "StatSDKService";

    /**
     * Start times (uptime ms) of open events, pages and resumed screens, keyed by app id and name.
     */
    private static final Map<String, Long> started = new HashMap<String, Long>();

    private static final Map<String, String> channels = new HashMap<String, String>();

    private static final Map<String, String> versionNames = new HashMap<String, String>();

    private StatSDKService() {
    }

    /**
     * withChannel false keeps the channel out of the records.
     */
    public static synchronized void setAppChannel(Context context, String channel, boolean withChannel,
            String appId) {
        if (withChannel) {
            channels.put(appId, channel);
        } else {
            channels.remove(appId);
        }
    }

    public static synchronized void setAppVersionName(String versionName, String appId) {
        versionNames.put(appId, versionName);
    }

    public static synchronized void onEvent(Context context, String eventId, String label, String appId) {
        record(appId, "event " + eventId + " label=" + label);
    }

    public static synchronized void onEventDuration(Context context, String eventId, String label,
            long milliseconds, String appId) {
        record(appId, "event " + eventId + " label=" + label + " ms=" + milliseconds);
    }

    public static synchronized void onEventStart(Context context, String eventId, String label,
            String appId) {
        started.put(key(appId, "event", eventId + "\u0000" + label), SystemClock.uptimeMillis());
    }

    /**
     * Records the time since the matching onEventStart (same event id and label). An end without
     * a start records nothing.
     */
    public static synchronized void onEventEnd(Context context, String eventId, String label, String appId) {
        Long start = started.remove(key(appId, "event", eventId + "\u0000" + label));
        if (start != null) {
            onEventDuration(context, eventId, label, SystemClock.uptimeMillis() - start, appId);
        }
    }

    public static synchronized void onPageStart(Context context, String pageName, String appId) {
        started.put(key(appId, "page", pageName), SystemClock.uptimeMillis());
    }

    public static synchronized void onPageEnd(Context context, String pageName, String appId) {
        endPage(appId, "page", pageName);
    }

    public static synchronized void onResume(Context context, String appId) {
        started.put(key(appId, "screen", context.getClass().getName()), SystemClock.uptimeMillis());
    }

    public static synchronized void onPause(Context context, String appId) {
        endPage(appId, "screen", context.getClass().getName());
    }

    public static synchronized void onResume(Fragment fragment, String appId) {
        started.put(key(appId, "screen", fragment.getClass().getName()), SystemClock.uptimeMillis());
    }

    public static synchronized void onPause(Fragment fragment, String appId) {
        endPage(appId, "screen", fragment.getClass().getName());
    }

    private static void endPage(String appId, String kind, String name) {
        Long start = started.remove(key(appId, kind, name));
        if (start != null) {
            record(appId, kind + " " + name + " ms=" + (SystemClock.uptimeMillis() - start));
        }
    }

    private static String key(String appId, String kind, String name) {
        return appId + "\u0000" + kind + "\u0000" + name;
    }

    private static void record(String appId, String line) {
        Log.d(TAG, "[" + appId + " " + versionNames.get(appId) + " " + channels.get(appId) + "] " + line);
    }
}
