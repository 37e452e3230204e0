package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.constant.BaseExtras;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

/**
 * Base of the schedulers that NetdiskPlayService routes intents to by their service type. It
 * unpacks the account and the ResultReceiver that ServiceHelper.buildServiceIntent put in the
 * intent and hands them with the action to handleAction, which turns the action into a job on the
 * shared scheduler. The job answers through the receiver with BaseStatus codes.
 */
public abstract class BaseService implements ISchedulerService {

    private static final String TAG = "BaseService";

    /**
     * Shared by every service of the host: first, second and third queues are addHigh, addMiddle
     * and addLow, the fourth is addConcurrent.
     */
    protected final PriorityScheduler scheduler;

    public BaseService(PriorityScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void schedule(final Intent intent, final Context context) {
        onHandleIntent(intent, context);
    }

    /**
     * Actions that are not anonymous need the account: one built without a bduss is dropped with
     * nothing sent to the receiver, as ServiceHelper.checkNetworkForRequest does on the caller's
     * side.
     */
    protected void onHandleIntent(Intent intent, Context context) {
        final String action = intent.getAction();
        final String bduss = intent.getStringExtra(BaseExtras.BDUSS);
        final ResultReceiver receiver = intent.getParcelableExtra(BaseExtras.RESULT_RECEIVER);

        if (TextUtils.isEmpty(bduss) && !isAnonymousAction(action)) {
            Logger.w(TAG, "no account for " + action + ", dropped");
            return;
        }
        handleAction(intent, bduss, action, receiver, context);
    }

    /**
     * Whether the action may run without an account. None may unless a service says so.
     */
    protected boolean isAnonymousAction(String action) {
        return false;
    }

    /**
     * Turns the action into a job on the scheduler. Unknown actions are ignored.
     *
     * @param bduss    the account of the request, may be empty for anonymous actions
     * @param receiver where the job answers, may be null
     */
    protected abstract void handleAction(Intent intent, String bduss, String action,
            ResultReceiver receiver, Context context);
}
