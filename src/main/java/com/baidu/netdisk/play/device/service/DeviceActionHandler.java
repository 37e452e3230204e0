package com.baidu.netdisk.play.device.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseServiceHandler;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

/**
 * Routes device intents to background jobs.
 */
public class DeviceActionHandler extends BaseServiceHandler {

    public DeviceActionHandler(final PriorityScheduler scheduler) {
        super(scheduler);

    }

    @Override
    protected boolean filterAction(final String action) {
        return false;
    }

    /**
     * Each known action is queued as its own job, and the method returns at once. Unknown actions
     * are ignored. The action strings must match those in DeviceServiceLauncher.
     */
    @Override
    protected void handleAction(final Intent intent, final String account,
                   final String action, final ResultReceiver receiver, final Context context) {

        if ("com.baidu.netdisk.ACTION_DEVICE_REGISTER".equals(action)) {
            scheduler.addJob(new RegisterDeviceJob(intent, account, receiver));
        } else if ("com.baidu.netdisk.ACTION_DEVICE_BIND".equals(action)) {
            scheduler.addJob(new BindDeviceJob(intent, account, receiver));
        } else if ("com.baidu.netdisk.REPORT_PUSH".equals(action)) {
            scheduler.addJob(new ReportPushJob(intent, account, receiver));
        }
    }
}
