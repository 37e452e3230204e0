package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * The login page's back goes through the activity's back handling.
 */
class LoginRegisterBackCallback implements SapiWebView.OnBackCallback {
    final LoginRegisterActivity activity;

    LoginRegisterBackCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.onBackPressed();
    }
}
