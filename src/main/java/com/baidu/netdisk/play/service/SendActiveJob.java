package com.baidu.netdisk.play.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.io.api.VideoIoApi;

import java.io.IOException;

/**
 * Sends one account activation of the type in the intent (ACTIVE_ACTION_TYPE), without a push
 * channel. The activation time is recorded under its type by ActivateParser.
 */
class SendActiveJob extends BaseJob {

    private static final String TAG = "SendActiveJob";

    private final Context context;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;

    SendActiveJob(final Context context, final Intent intent, final ResultReceiver receiver, final String bduss) {
        // The name must match the one PlayJobService removes before adding this job.
        super(TAG);
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        // Without the action type there is nothing to send.
        if (intent == null || !intent.hasExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE")) {
            return;
        }
        final String actionType = intent.getStringExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE");
        try {
            new VideoIoApi(bduss).sendActivePush(actionType, null, null);
        } catch (final RemoteException e) {
            Logger.d(TAG, "", e);
            ServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (final IOException e) {
            Logger.d(TAG, "", e);
            ServiceHelper.sendNetworkError(e, receiver);
            return;
        } catch (final Exception e) {
            Logger.d(TAG, "", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }
    }
}
