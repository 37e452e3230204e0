package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * The end of the third-party sign-in flow closes the screen.
 */
class OtherLoginFinishCallback implements SapiWebView.OnFinishCallback {
    final OtherLoginActivity activity;

    OtherLoginFinishCallback(OtherLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.finish();
    }
}
