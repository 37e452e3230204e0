/*
 * Stops the push service on logout through PushHelper.stopWork, skipping the call when there is no
 * application instance; login does nothing.
 */
package com.baidu.netdisk.play.push;

import android.content.Context;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;

public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogout(Context context) {
        if (BaseApplication.getInstance() != null) {
            PushHelper.stopWork(BaseApplication.getInstance());
        }
    }

    @Override
    protected void onLogin(Context context) {

    }

}
