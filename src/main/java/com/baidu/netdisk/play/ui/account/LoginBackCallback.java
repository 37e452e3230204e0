/*
 * Forwards the web view's back event to whatever back callback the LoginViewManager holds at that
 * moment, and does nothing when none is set.
 */
package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

class LoginBackCallback implements SapiWebView.OnBackCallback {
    final LoginViewManager manager;

    LoginBackCallback(LoginViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBack() {
        if (manager.backCallback != null) {
            manager.backCallback.onBack();
        }
    }
}
