package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * The page's back goes through the activity's own back: web history first, then close.
 */
class ForgetPwdBackCallback implements SapiWebView.OnBackCallback {
    final ForgetPwdActivity activity;

    ForgetPwdBackCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBack() {
        activity.goBack();
    }
}
