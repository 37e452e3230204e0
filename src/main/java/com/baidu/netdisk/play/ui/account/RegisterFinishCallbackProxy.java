package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

/**
 * Forwards the register page's finish event to the manager's finishCallback, read at call time.
 */
class RegisterFinishCallbackProxy implements SapiWebView.OnFinishCallback {
    final RegisterViewManager manager;

    RegisterFinishCallbackProxy(RegisterViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFinish() {
        if (manager.finishCallback != null) {
            manager.finishCallback.onFinish();
        }
    }
}
