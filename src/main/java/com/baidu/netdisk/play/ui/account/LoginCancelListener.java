package com.baidu.netdisk.play.ui.account;

import android.content.DialogInterface;

import com.baidu.sapi2.SapiAccountManager;

/**
 * The user gave up waiting for the login: its answer will be dropped and the passport session,
 * which the app did not take, is closed.
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginPresenter presenter;

    LoginCancelListener(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.cancelled = true;
        SapiAccountManager.getInstance().logout();
    }
}
