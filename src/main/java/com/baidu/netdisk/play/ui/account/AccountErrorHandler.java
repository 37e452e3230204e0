package com.baidu.netdisk.play.ui.account;

import android.app.Activity;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * Handles the account errors that any server request can return.
 */
public class AccountErrorHandler {

    private static final String TAG = "AccountErrorHandler";

    private static AccountErrorHandler instance;

    public static synchronized AccountErrorHandler getInstance() {
        if (instance == null) {
            instance = new AccountErrorHandler();
        }
        return instance;
    }

    private AccountErrorHandler() {
    }

    /**
     * An invalid BDUSS logs the account out and asks the user to log in again.
     *
     * @return whether the code was an account error
     */
    public boolean handleCommonError(Activity activity, int errorCode) {
        if (errorCode != AccountErrorCode.BDUSS_INVALID) {
            return false;
        }
        // A second request failing the same way finds the account already logged out.
        if (AccountUtils.getInstance().isLoggedIn()) {
            Logger.warn(TAG, "bduss invalid, logging out");
            AccountChangeHandler.logout(activity, false, errorCode);
            AccountChangeHandler.onLogout();
        }
        return true;
    }
}
