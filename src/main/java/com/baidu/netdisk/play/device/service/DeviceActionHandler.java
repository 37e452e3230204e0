/*
 * Routes device intents to jobs. Each recognised action string becomes a register, bind or
 * push-report job queued with scheduler.addMiddle, and any other action is ignored without a
 * reply.
 */
package com.baidu.netdisk.play.device.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

public class DeviceActionHandler extends BaseService {

    public DeviceActionHandler(final PriorityScheduler scheduler) {
        super(scheduler);

    }

    @Override
    protected boolean isAnonymousAction(final String action) {
        return false;
    }

    @Override
    protected void handleAction(final Intent intent, final String account,
                   final String action, final ResultReceiver receiver, final Context context) {

        // These strings must match the actions DeviceServiceLauncher sets.
        if ("com.baidu.netdisk.ACTION_DEVICE_REGISTER".equals(action)) {
            scheduler.addMiddle(new RegisterDeviceJob(intent, account, receiver));
        } else if ("com.baidu.netdisk.ACTION_DEVICE_BIND".equals(action)) {
            scheduler.addMiddle(new BindDeviceJob(intent, account, receiver));
        } else if ("com.baidu.netdisk.REPORT_PUSH".equals(action)) {
            scheduler.addMiddle(new ReportPushJob(intent, account, receiver));
        }
    }
}
