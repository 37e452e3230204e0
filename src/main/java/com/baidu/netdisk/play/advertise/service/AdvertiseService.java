/*
 * Receives advertise service intents and turns a GET_ADVERTISES request into a GetAdvertisesJob,
 * queued at middle priority on the inherited scheduler. That action is also the only one it
 * reports to BaseService as anonymous.
 */
package com.baidu.netdisk.play.advertise.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * Service to handling asynchronous calls to the advertise api. Client interface is
 * available as {@link AdvertiseServiceLauncher}.
 * 
 */
public class AdvertiseService extends BaseService {

    public AdvertiseService(PriorityScheduler priorityScheduler) {
        super(priorityScheduler);
    }

    @Override
    protected boolean isAnonymousAction(String action) {
        return AdvertiseServiceLauncher.ACTION_GET_ADVERTISES.equals(action);
    }

    @Override
    protected void handleAction(Intent intent, String action, String
            action1, ResultReceiver resultReceiver, Context context) {
        Logger.debug("AdvertiseService", "handleAction " + action1);
        // Only GET_ADVERTISES is handled; any other action falls through the switch and does
        // nothing.
        switch (action1) {
            case AdvertiseServiceLauncher.ACTION_GET_ADVERTISES:
                getAdvertises(context, intent, action, resultReceiver);
                break;
        }
    }

    private void getAdvertises(Context context, Intent intent, String action, ResultReceiver resultReceiver) {
        // The action argument is passed on as the job's userId.
        scheduler.addMiddle(new GetAdvertisesJob(context, intent, resultReceiver, action));
    }
}
