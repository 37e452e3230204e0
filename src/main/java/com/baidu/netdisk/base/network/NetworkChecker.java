/*
 * Reports whether an active, available network exists, and in checkAndNotify it also announces a
 * failure through MessageSender. getNetworkStatus asks ConnectivityManager afresh on each call and
 * returns statusOk or statusNoNetwork, which both public checks turn into a Boolean. A flag stored
 * in AnonymousConfigStorage decides which message a failure sends.
 */
package com.baidu.netdisk.base.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

public class NetworkChecker {

    private Context context = null;

    private final int statusOk = 0;
    private final int statusNoNetwork = 3;

    private ConnectivityManager connectivityManager;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public Boolean checkAndNotify() {
        if (getNetworkStatus() == statusOk) {
            return true;
        } else {
            // The tips are shown through an activity only once; afterwards a plain message is sent
            if (AnonymousConfigStorage.getInstance().getBoolean(networkTipsSwitcherKey, true) && context != null
                    && context instanceof Activity) {
                // The flag is cleared and committed before sending, so only the first failure with
                // an Activity context sends message 101. Later failures, or any with a
                // non-Activity context, send 100.
                AnonymousConfigStorage.getInstance().putBoolean(networkTipsSwitcherKey, false);

                AnonymousConfigStorage.getInstance().commit();

                MessageSender.sendMessageWithContext(101, 0, 0, context);
            } else {
                MessageSender.sendMessage(100, 0, 0);
            }
            return false;
        }
    }

    public Boolean isNetworkAvailable() {
        if (getNetworkStatus() == statusOk) {
            return true;
        } else {
            return false;
        }
    }

    private int getNetworkStatus() {
        // The manager is looked up on each call and kept in the field. A null manager, no active
        // network, or an unavailable one all count as no network.
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return statusNoNetwork;
        } else {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (null == activeNetInfo || !activeNetInfo.isAvailable()) {
                return statusNoNetwork;
            }
        }
        return statusOk;
    }

    /**
     * Key of the one-time tip flag; reads return true until it has been written.
     */
    public static String networkTipsSwitcherKey = "network_exception_tips_switcher";

}
