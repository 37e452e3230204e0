/*
 * A Runnable that reads the connection and Wi-Fi state through NetWorkStatus and passes both to
 * the monitor's listener.
 */
package com.baidu.netdisk.kernel.device.network;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * 检查网络状态并通知监听器
 *
 * @see NetWorkMonitor
 */
class NetWorkCheckTask implements Runnable {
    final NetWorkMonitor monitor;

    NetWorkCheckTask(NetWorkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Cleared first and set again at the end, so the monitor's ready flag reads false during
        // the notification.
        monitor.ready.set(false);
        Logger.debug("NetWorkMonitor", "isConnected=" + NetWorkStatus.isConnected(monitor.context)
                + " isWifi=" + NetWorkStatus.isWifiConnected(monitor.context));
        if (monitor.listener != null) {
            monitor.listener.onNetworkChanged(NetWorkStatus.isConnected(monitor.context),
                    NetWorkStatus.isWifiConnected(monitor.context));
        }
        monitor.ready.set(true);
    }
}
