package com.baidu.netdisk.play.service;

import android.content.Context;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

/**
 * Reports once that the app was activated on this device, with or without an account. The intent
 * of this action carries no type, so the activation is sent without one (ActivateParser records
 * nothing for it). Once the server took it, KEY_IS_ACTIVITED is set, and
 * SchedulerServiceHelper.sendAppActivate2 sends no more.
 */
class SendAppActivateJob extends SendActiveJob {

    SendAppActivateJob(final Context context, final ResultReceiver receiver, final String bduss) {
        // The name must match the one PlayJobService removes before adding this job.
        super("SendAppActivateJob", receiver, bduss, true, null);
    }

    @Override
    protected void onActivated() {
        AnonymousConfigStorage.getInstance().putBoolean("KEY_IS_ACTIVITED", true);
        AnonymousConfigStorage.getInstance().commit();
    }
}
