/*
 * Maps service intent actions to scheduler jobs. Each known action first removes the job
 * registered under its name and then queues a fresh one; unknown actions are ignored.
 */
package com.baidu.netdisk.play.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

public class PlayJobService extends BaseService {

    public PlayJobService(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected boolean isAnonymousAction(String action) {
        // Only app activation counts as anonymous; SchedulerServiceHelper starts it with a null
        // bduss.
        return "com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String action, ResultReceiver receiver, Context context) {
        if ("com.baidu.netdisk.ACTION_SEND_ACTIVE_PUSH".equals(action)) {
            scheduler.removeByName("SendActivePushChannelIdJob");
            // The whole intent is handed to the job because the job reads the channel id, bind uid
            // and action type from its extras.
            scheduler.addMiddle(new SendActivePushChannelIdJob(context, intent, receiver, bduss));
        } else if ("com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE".equals(action)) {
            scheduler.removeByName("SendAppActivateJob");
            // Both activation jobs go to the high queue. The push channel job uses the middle
            // one.
            scheduler.addHigh(new SendAppActivateJob(context, receiver, bduss));
        } else if ("com.baidu.netdisk.ACTION_SEND_ACTIVE".equals(action)) {
            scheduler.removeByName("SendActiveJob");
            scheduler.addHigh(new SendActiveJob(context, intent, receiver, bduss));
        }
    }
}
