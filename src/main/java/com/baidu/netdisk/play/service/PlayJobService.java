package com.baidu.netdisk.play.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.AdvertiseDatabaseHelper;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

public class PlayJobService extends AdvertiseDatabaseHelper {

    public PlayJobService(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean isAnonymousAction(String action) {
        // Only the app-activate action is anonymous. sendAppActivate2 builds that intent with a
        // null bduss.
        return "com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action);
    }

    @Override
    protected void dispatchAction(Intent intent, String bduss, String action, ResultReceiver receiver, Context context) {
        if ("com.baidu.netdisk.ACTION_SEND_ACTIVE_PUSH".equals(action)) {
            // Each branch cancels any job with the same name before adding, so repeated requests
            // do not pile up. Unknown actions are ignored.
            scheduler.cancelJob("SendActivePushChannelIdJob");
            scheduler.addJob(new SendActivePushChannelIdJob(context, intent, receiver, bduss));
        } else if ("com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action)) {
            scheduler.cancelJob("SendAppActivateJob");
            // Both activation jobs go through addPriorityJob. The push channel job uses plain
            // addJob.
            scheduler.addPriorityJob(new SendAppActivateJob(context, receiver, bduss));
        } else if ("com.baidu.netdisk.ACTION_SEND_ACTIVE".equals(action)) {
            scheduler.cancelJob("SendActiveJob");
            scheduler.addPriorityJob(new SendActiveJob(context, intent, receiver, bduss));
        }
    }
}
