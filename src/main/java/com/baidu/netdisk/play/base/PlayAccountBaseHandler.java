package com.baidu.netdisk.play.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * Hooks the play modules to the account's login and logout broadcasts
 * (com.baidu.netdisk.ACTION_LOGIN / ACTION_LOGOUT, sent by AccountUtils): the director data, the
 * device binding, the push binding and the image caches each get one receiver, for the life of
 * the process.
 */
final class PlayAccountBaseHandler {

    private static final String TAG = "PlayAccountBaseHandler";

    void init(Application application) {
        register(application, new com.baidu.netdisk.play.director.AccountChangeListener());
        register(application, new com.baidu.netdisk.play.device.AccountChangeListener());
        register(application, new com.baidu.netdisk.play.push.AccountChangeListener());
        register(application, new com.baidu.netdisk.play.util.imageloader.AccountChangeListener());
    }

    private void register(Application application, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.netdisk.ACTION_LOGIN");
        filter.addAction("com.baidu.netdisk.ACTION_LOGOUT");
        // Only the app itself sends these, so the receivers take no broadcast from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
        Logger.debug(TAG, "registered " + receiver.getClass().getName());
    }
}
