// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat), which no Maven registry serves.
// Events and page times are logged; nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    /**
     * Start time (uptime ms) of each page that is resumed and not yet paused, by class name.
     */
    private static final Map<String, Long> openPages = new HashMap<String, Long>();

    private static String appChannel;

    private static int logSenderDelaySeconds;

    private StatService() {
    }

    public static synchronized void setAppChannel(String channel) {
        appChannel = channel;
        Log.d(TAG, "channel " + channel);
    }

    /**
     * Delay before the first log upload in the real SDK. Kept only; nothing is uploaded.
     */
    public static synchronized void setLogSenderDelayed(int seconds) {
        logSenderDelaySeconds = seconds;
    }

    public static synchronized void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " label=" + label);
    }

    public static synchronized void onResume(Context context) {
        if (context == null) {
            return;
        }
        openPages.put(context.getClass().getName(), SystemClock.uptimeMillis());
    }

    /**
     * Records the time spent on the page since its onResume. A pause without a resume records
     * nothing.
     */
    public static synchronized void onPause(Context context) {
        if (context == null) {
            return;
        }
        String page = context.getClass().getName();
        Long start = openPages.remove(page);
        if (start != null) {
            record("page " + page + " ms=" + (SystemClock.uptimeMillis() - start));
        }
    }

    /**
     * Each record carries the channel set at the time.
     */
    private static void record(String line) {
        Log.d(TAG, line + " channel=" + appChannel);
    }
}
