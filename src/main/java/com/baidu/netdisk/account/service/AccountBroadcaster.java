/*
 * Sends account requests to the account service as intents that carry an action, a bduss and a
 * ResultReceiver. The five refresh entry points all go through startQueryAccountStatus, which uses
 * the logged-in account's bduss; getAccountThirdInfo sends the token it is given instead.
 * AccountScheduler turns each action into a job, and the jobs report back through sendError and
 * broadcastVipChanged here.
 */
package com.baidu.netdisk.account.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 帐号相关请求的入口。请求交给帐号服务(service type 8)由AccountScheduler执行，结果经ResultReceiver返回，
 * 2 为失败(网络错误或服务端错误码)。帐号的VIP状态变化时发出本地广播ACTION_CHECK_VIP。
 */
public class AccountBroadcaster extends ServiceHelper {

    private static final String TAG = "AccountBroadcaster";

    /**
     * AccountScheduler compares the intent's action with this exact string, so both sides have to
     * use the constant.
     */
    static final String ACTION_QUERY_ACCOUNT_STATUS = "com.baidu.netdisk.ACTION_QUERY_ACCOUNT_STATUS";

    static final String ACTION_GET_ACCOUNT_THIRD_INFO = "com.baidu.netdisk.ACTION_GET_ACCOUNT_THIRD_INFO";

    /**
     * Local broadcast sent after the account's VIP status changed; receivers read the new status
     * from AccountUtils.
     */
    static final String ACTION_CHECK_VIP = "com.baidu.netdisk.ACTION_CHECK_VIP";

    /**
     * buildServiceIntent stores the bduss and the receiver that BaseService unpacks; service type
     * 8 (ServiceTypes.ACCOUNT) picks the account scheduler.
     */
    private static Intent createIntent(Context context, String bduss, ResultReceiver resultReceiver) {
        return buildServiceIntent(context, bduss, resultReceiver)
                .putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 8);
    }

    /**
     * 登录后执行：查询新登录帐号的状态
     */
    public static void notifyLogin(Context context, ResultReceiver resultReceiver) {
        // The same query as the other refresh entry points; what the receiver hears depends only
        // on what QueryAccountStatusJob finds.
        startQueryAccountStatus(context, resultReceiver);
    }

    /**
     * 刷新用户数据
     */
    public static void refreshUserInfo(Context context, ResultReceiver resultReceiver) {
        startQueryAccountStatus(context, resultReceiver);
    }

    /**
     * 帐号信息在服务端变化后(如赠送会员)刷新
     */
    public static void refreshAccountInfo(Context context, ResultReceiver resultReceiver) {
        startQueryAccountStatus(context, resultReceiver);
    }

    /**
     * 刷新VIP状态。状态变化时resultReceiver收到1，"com.baidu.netdisk.RESULT"为新的状态；未变化时不回调
     */
    public static void refreshVipInfo(Context context, ResultReceiver resultReceiver) {
        // A failed query still reaches resultReceiver with code 2 through sendError; only an
        // unchanged status stays silent.
        startQueryAccountStatus(context, resultReceiver);
    }

    /**
     * 帐号已变化(如购买会员成功)：重新查询帐号状态，变化后广播给界面
     */
    public static void sendAccountChanged(Context context, ResultReceiver resultReceiver) {
        startQueryAccountStatus(context, resultReceiver);
    }

    /**
     * 获取第三方帐号信息。成功时resultReceiver收到1，"com.baidu.netdisk.RESULT"为AccountThirdInfo
     *
     * @param authId 第三方登录得到的BDUSS
     */
    public static void getAccountThirdInfo(Context context, ResultReceiver resultReceiver, String authId) {
        // An empty authId starts nothing and reports nothing, like an empty bduss elsewhere.
        if (checkNetworkForRequest(context, resultReceiver, authId)) {
            // The token goes in the bduss slot, so GetAccountThirdInfoJob makes its request with
            // it rather than with the logged-in account.
            context.startService(createIntent(context, authId, resultReceiver)
                    .setAction(ACTION_GET_ACCOUNT_THIRD_INFO));
        }
    }

    /**
     * Only a logged-in account is queried: an anonymous session has no account on the server.
     */
    private static void startQueryAccountStatus(Context context, ResultReceiver resultReceiver) {
        AccountUtils account = AccountUtils.getInstance();
        // Returns without calling resultReceiver, so a caller waiting for an answer gets none
        // while logged out.
        if (!account.isLoggedIn()) {
            Logger.debug(TAG, "not logged in, account status not queried");
            return;
        }
        // The bduss is taken now; QueryAccountStatusJob later compares it with the current one and
        // drops the answer if the account has changed.
        String bduss = account.getBduss();
        if (checkNetworkForRequest(context, resultReceiver, bduss)) {
            context.startService(createIntent(context, bduss, resultReceiver)
                    .setAction(ACTION_QUERY_ACCOUNT_STATUS));
        }
    }

    /**
     * Reports a failed request with code 2: a server error code, a network error, or neither for
     * an unreadable answer.
     */
    static void sendError(Exception e, ResultReceiver resultReceiver) {
        // Each kind of failure is handed to its own sender, so the receiver can tell a server
        // error code from a network failure.
        if (e instanceof RemoteException) {
            sendRemoteError((RemoteException) e, resultReceiver);
        } else if (e instanceof IOException) {
            sendNetworkError((IOException) e, resultReceiver);
        } else if (resultReceiver != null) {
            // Any other exception, such as a JSONException, sends code 2 with an empty bundle and
            // no error key; a null receiver hears nothing.
            resultReceiver.send(2, Bundle.EMPTY);
        }
    }

    /**
     * 广播VIP状态变化(本地广播)
     */
    static void broadcastVipChanged(Context context) {
        // The broadcast carries no extras and stays inside the app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_CHECK_VIP));
    }
}
