/*
 * Forwards the web view's finish event to the LoginViewManager's finish callback, which is read at
 * call time, and does nothing when it is null.
 */
package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

class LoginFinishCallbackProxy implements SapiWebView.OnFinishCallback {
    final LoginViewManager manager;

    LoginFinishCallbackProxy(LoginViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinish() {
        if (manager.finishCallback != null) {
            manager.finishCallback.onFinish();
        }
    }
}
