package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Logging the account out, and what the app does after a logout.
 */
public class AccountChangeHandler {

    private static final String TAG = "AccountChangeHandler";

    /**
     * Closes the passport session and logs the app's account out (ACTION_LOGOUT is broadcast).
     *
     * @param manual    the user chose to log out; otherwise the server refused the account and the
     *                  user is told it expired, with the offer to log in again
     * @param errorCode the server's error code when not manual, else 0
     */
    public static void logout(Activity activity, boolean manual, int errorCode) {
        Context context = activity != null ? activity.getApplicationContext() : BaseApplication.getInstance();
        Logger.info(TAG, "logout manual=" + manual + " errorCode=" + errorCode);
        SapiAccountManager.getInstance().logout();
        AccountUtils.getInstance().logout(context);
        if (!manual) {
            context.startActivity(new Intent(context, AlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * With no account logged in, the app goes on with the anonymous account, which has no
     * membership.
     */
    public static void onLogout() {
        AccountUtils account = AccountUtils.getInstance();
        if (account.isLoggedIn()) {
            return;
        }
        account.setVip(false);
        if (!account.isAnonymous()) {
            account.setAnonymous();
        }
    }
}
