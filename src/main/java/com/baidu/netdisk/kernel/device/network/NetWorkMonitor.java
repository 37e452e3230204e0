package com.baidu.netdisk.kernel.device.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens for connectivity changes and tells the listener, on a background thread, whether the
 * device is connected and whether over WiFi. It registers itself when built; call
 * {@link #unregister(Context)} when done.
 */
public class NetWorkMonitor extends BroadcastReceiver {

    private static final String TAG = "NetWorkMonitor";

    /**
     * Receives the network state after each change.
     */
    public interface NetWorkChangeListener {
        /**
         * @param isConnected whether any network is connected
         * @param isWifi whether WiFi is connected
         */
        void onNetworkChanged(boolean isConnected, boolean isWifi);
    }

    final Context context;

    final NetWorkChangeListener listener;

    /**
     * False while {@link NetWorkCheckTask} runs; changes that arrive meanwhile are dropped, as
     * the running check reads the state after them.
     */
    final AtomicBoolean ready = new AtomicBoolean(true);

    /** One thread, so checks never overlap. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public NetWorkMonitor(NetWorkChangeListener listener, Context context) {
        this.listener = listener;
        this.context = context;
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!ready.get()) {
            Logger.debug(TAG, "check running, change skipped");
            return;
        }
        executor.execute(new NetWorkCheckTask(this));
    }

    /**
     * Stops listening; checks already queued still run.
     */
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // Already unregistered.
            Logger.debug(TAG, "unregister: " + e.getMessage());
        }
        executor.shutdown();
    }
}
