/*
 * Handles the web login form's results for a LoginViewManager. Success hands control to the
 * hosting LoginRegisterActivity with no auth bean. Failure logs the error code and shows it in a
 * toast, and the forgot-password link opens ForgetPwdActivity.
 */
package com.baidu.netdisk.play.ui.account;

import android.content.Intent;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

class LoginAuthorizationListener extends AuthorizationListener {
    final LoginViewManager manager;

    LoginAuthorizationListener(LoginViewManager manager) {
        this.manager = manager;
    }

    /**
     * Assumes the manager's activity is a LoginRegisterActivity, because the cast fails for any
     * other host.
     */
    @Override
    public void onSuccess() {
        ((LoginRegisterActivity) manager.activity).loginSuccessHandle(null);

    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        // The login_fail string, with errorCode substituted, is formatted once for the debug log
        // and again for the toast.
        Logger.debug("LoginViewManager", String.format(manager.activity.getResources().getString(R.string.login_fail), errorCode));
        ToastUtil.showToast(String.format(manager.activity.getResources().getString(R.string.login_fail), errorCode));
    }

    @Override
    public boolean onForgetPwd() {
        Intent forgetIntent = new Intent(manager.activity, ForgetPwdActivity.class);
        manager.activity.startActivity(forgetIntent);
        return true;
    }
}
