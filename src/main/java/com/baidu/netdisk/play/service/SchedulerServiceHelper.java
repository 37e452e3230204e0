/*
 * Builds and starts service intents for the play job actions: the push channel report, app
 * activation and active reporting. Each public method checks its preconditions first and returns
 * silently when one fails, so nothing is queued. The push extra keys written here are the ones
 * SendActivePushChannelIdJob reads.
 */
package com.baidu.netdisk.play.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

public class SchedulerServiceHelper extends ServiceHelper {

    protected static Intent createIntent(final Context context, final String bduss, final ResultReceiver replyResult) {
        // Every intent carries service type 100 on top of the base intent from buildServiceIntent.
        return ServiceHelper.buildServiceIntent(context, bduss, replyResult).putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 100);
    }

    public static void sendActivePushChannelId(final Context context, final ResultReceiver receiver, final String actionType, final String channelId, final String bindUid) {
        Logger.info("NetdiskSchedulerServiceHelper", "sendActivePushChannelId:" + channelId);
        // Login is checked first, so checkNetwork, which is also given the receiver, runs only for
        // logged-in users.
        if (AccountUtils.getInstance().isLoggedIn() && checkNetwork(context, receiver)) {
            final String bduss = AccountUtils.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                Logger.info("NetdiskSchedulerServiceHelper", "sendActiveLogout::sendActiveLogout");
                // actionType is always put, even when it is null, so the job's hasExtra check on
                // that key passes.
                context.startService(createIntent(context, bduss, receiver).setAction("com.baidu.netdisk.ACTION_SEND_ACTIVE_PUSH").putExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_CHANNEL_ID", channelId).putExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_BIND_UID", bindUid).putExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE", actionType));
            }
        }
    }

    public static void sendAppActivate2(final Context context, final ResultReceiver receiver) {
        // Skipped once the flag is true; a missing flag counts as not activated.
        final boolean isActivited = AnonymousConfigStorage.getInstance().getBoolean("KEY_IS_ACTIVITED", false);
        Logger.info("NetdiskSchedulerServiceHelper", "sendAppActivate()isActivited::" + isActivited);
        if (!isActivited && checkNetwork(context, receiver)) {
            // No login is required, so a null bduss is passed; PlayJobService treats this action
            // as anonymous.
            context.startService(createIntent(context, null, receiver).setAction("com.baidu.netdisk.ACTION_SEND_APP_ACTIVATE"));
            Logger.info("NetdiskSchedulerServiceHelper", "isActivited::sendAppActivate::startService");
        }
    }

    public static void sendActive(final Context context, final ResultReceiver receiver, final String actionType) {
        Logger.info("NetdiskSchedulerServiceHelper", "sendActive::start");
        if (AccountUtils.getInstance().isLoggedIn() && checkNetwork(context, receiver)) {
            final String bduss = AccountUtils.getInstance().getBduss();
            if (!TextUtils.isEmpty(bduss)) {
                Logger.info("NetdiskSchedulerServiceHelper", "sendActive::startACTION_SEND_ACTIVE");
                context.startService(createIntent(context, bduss, receiver).setAction("com.baidu.netdisk.ACTION_SEND_ACTIVE").putExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE", actionType));
            }
        }
    }
}
