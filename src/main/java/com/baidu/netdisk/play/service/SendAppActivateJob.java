package com.baidu.netdisk.play.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.io.api.VideoIoApi;

import java.io.IOException;

/**
 * Reports once that the app was activated on this device, with or without an account. Once the
 * server took it, KEY_IS_ACTIVITED is set, and SchedulerServiceHelper.sendAppActivate2 sends no
 * more.
 */
class SendAppActivateJob extends BaseJob {

    private static final String TAG = "SendAppActivateJob";

    /**
     * Activation type of the app itself, as the account activations name theirs
     * (ANDROID_ACTIVE_LOGOUT).
     */
    private static final String ACTIVATE_TYPE = "ANDROID_ACTIVE_APP";

    private final Context context;
    private final ResultReceiver receiver;
    private final String bduss;

    SendAppActivateJob(final Context context, final ResultReceiver receiver, final String bduss) {
        // The name must match the one PlayJobService removes before adding this job.
        super(TAG);
        this.context = context;
        this.receiver = receiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        try {
            new VideoIoApi(bduss).sendActivePush(ACTIVATE_TYPE, null, null);
        } catch (final RemoteException e) {
            Logger.d(TAG, "", e);
            ServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (final IOException e) {
            Logger.d(TAG, "", e);
            ServiceHelper.sendNetworkError(e, receiver);
            return;
        } catch (final Exception e) {
            // Key, keystore and JSON errors: not activated, so the next start tries again.
            Logger.d(TAG, "", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        AnonymousConfigStorage.getInstance().putBoolean("KEY_IS_ACTIVITED", true);
        AnonymousConfigStorage.getInstance().commit();
        if (receiver != null) {
            receiver.send(1, Bundle.EMPTY);
        }
    }
}
