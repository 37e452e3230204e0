package com.baidu.netdisk.account.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

/**
 * Runs the account requests that AccountBroadcaster sends to the service (service type 8) as jobs
 * on the shared scheduler.
 */
public class AccountScheduler extends BaseService {

    private static final String TAG = "AccountScheduler";

    public AccountScheduler(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String action, ResultReceiver receiver,
            Context context) {
        Logger.debug(TAG, "schedule " + action);
        if (AccountBroadcaster.ACTION_QUERY_ACCOUNT_STATUS.equals(action)) {
            scheduler.addMiddle(new QueryAccountStatusJob(context, receiver, bduss));
        } else if (AccountBroadcaster.ACTION_GET_ACCOUNT_THIRD_INFO.equals(action)) {
            // The login screen waits for this answer, so it goes ahead of background refreshes.
            scheduler.addHigh(new GetAccountThirdInfoJob(receiver, bduss));
        } else {
            Logger.warn(TAG, "unknown action " + action);
        }
    }
}
