package com.baidu.netdisk.kernel.device.monitor.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells registered {@link PowerListener}s when a charger is plugged in or out. The receiver is
 * registered with the application while at least one listener is registered.
 */
public class BatteryMonitor extends BroadcastReceiver {

    private static final String TAG = "BatteryMonitor";

    /** Listeners by the key they were registered under, in registration order. */
    private static final Map<String, PowerListener> listeners = new LinkedHashMap<String, PowerListener>();

    private static BatteryMonitor receiver;

    /**
     * Registers the listener under key, replacing one registered under the same key.
     */
    public static void registerListener(String key, PowerListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
            if (receiver == null) {
                Context context = BaseApplication.getInstance();
                if (context == null) {
                    Logger.warn(TAG, "no application context, power events not watched");
                    return;
                }
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                receiver = new BatteryMonitor();
                context.registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Removes the listener registered under key; the last removal stops watching.
     */
    public static void unregisterListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
            if (listeners.isEmpty() && receiver != null) {
                Context context = BaseApplication.getInstance();
                if (context != null) {
                    context.unregisterReceiver(receiver);
                }
                receiver = null;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        List<PowerListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<PowerListener>(listeners.values());
        }
        Logger.debug(TAG, "action=" + action + " listeners=" + targets.size());
        // Called outside the lock, so a listener may register or unregister from its callback.
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            for (PowerListener listener : targets) {
                listener.onPowerConnected();
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            for (PowerListener listener : targets) {
                listener.onPowerDisconnected();
            }
        }
    }
}
