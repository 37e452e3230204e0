/*
 * Client side of the advertise service: builds a service intent tagged with service type 103 and
 * starts it for GET_ADVERTISES when checkNetwork allows.
 */
package com.baidu.netdisk.play.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;

/**
 * provides a simple interface to interact with Advertise service.
 * 
 */
public class AdvertiseServiceLauncher extends ServiceHelper {

    public static final String ACTION_GET_ADVERTISES =
            "com.baidu.netdisk.play.director.action.GET_ADVERTISES";

    protected static Intent createIntent(Context context, String action,
            ResultReceiver resultReceiver) {
        return buildServiceIntent(context, action, resultReceiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 103);
    }


    public static void startGetAdvertises(Context context, ResultReceiver resultReceiver) {
        // When checkNetwork returns false, no service is started.
        if (checkNetwork(context, resultReceiver)) {
            // The account's getBduss value fills createIntent's action parameter, and setAction
            // then sets the intent's action to ACTION_GET_ADVERTISES.
            context.startService(createIntent(context, AccountUtils.getInstance().getBduss(),
                    resultReceiver).setAction(ACTION_GET_ADVERTISES));
        }
    }
}
