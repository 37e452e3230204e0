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
 * Sends one activation, without a push channel. ACTION_SEND_ACTIVE names its type in the intent
 * (ACTIVE_ACTION_TYPE) and sends nothing without it; a successful typed activation is recorded
 * under its type by ActivateParser.
 */
class SendActiveJob extends BaseJob {

    private final String tag;
    private final ResultReceiver receiver;
    private final String bduss;

    /** False when the intent named no type: there is nothing to send. */
    private final boolean hasActivation;
    private final String actionType;

    SendActiveJob(final Context context, final Intent intent, final ResultReceiver receiver, final String bduss) {
        // The name must match the one PlayJobService removes before adding this job.
        this("SendActiveJob", receiver, bduss,
                intent != null && intent.hasExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE"),
                intent == null ? null : intent.getStringExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE"));
    }

    /**
     * @param actionType the activation's type; null sends an activation without one
     */
    protected SendActiveJob(final String name, final ResultReceiver receiver, final String bduss,
            final boolean hasActivation, final String actionType) {
        super(name);
        this.tag = name;
        this.receiver = receiver;
        this.bduss = bduss;
        this.hasActivation = hasActivation;
        this.actionType = actionType;
    }

    @Override
    protected void doWork() {
        if (!hasActivation) {
            return;
        }
        try {
            new VideoIoApi(bduss).sendActivePush(actionType, null, null);
        } catch (final RemoteException e) {
            Logger.d(tag, "", e);
            ServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (final IOException e) {
            Logger.d(tag, "", e);
            ServiceHelper.sendNetworkError(e, receiver);
            return;
        } catch (final Exception e) {
            // Key, keystore and JSON errors: not sent.
            Logger.d(tag, "", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        onActivated();
        if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }
    }

    /**
     * Runs once the server took the activation, before the receiver hears of it.
     */
    protected void onActivated() {
    }
}
