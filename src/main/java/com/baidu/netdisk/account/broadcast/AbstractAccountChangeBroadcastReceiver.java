/*
 * Base broadcast receiver that maps the login and logout actions to the onLogin and onLogout hooks
 * a subclass implements.
 */
package com.baidu.netdisk.account.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class AbstractAccountChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, or any action other than these two, is ignored and neither hook runs.
        if (intent == null) {
            return;
        }
        if ("com.baidu.netdisk.ACTION_LOGIN".equals(intent.getAction())) {
            onLogin(context);
        } else if ("com.baidu.netdisk.ACTION_LOGOUT".equals(intent.getAction())) {
            onLogout(context);
        }
    }

    protected abstract void onLogin(Context context);

    protected abstract void onLogout(Context context);

}
