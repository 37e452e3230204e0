package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * The end of the login page's flow closes the login screen.
 */
class LoginRegisterFinishCallback implements SapiWebView.OnFinishCallback {
    final LoginRegisterActivity activity;

    LoginRegisterFinishCallback(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
