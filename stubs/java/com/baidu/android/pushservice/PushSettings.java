// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no Maven registry serves.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    private static volatile boolean debugMode;

    private PushSettings() {
    }

    /**
     * When on, the stand-in logs each request and result it handles.
     */
    public static void enableDebugMode(Context context, boolean enabled) {
        debugMode = enabled;
    }

    static boolean isDebugMode() {
        return debugMode;
    }
}
