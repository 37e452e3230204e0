package com.baidu.netdisk.play.ui.account;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * A registration signs the new account in; the app then logs it in as after a web login.
 */
class RegisterAuthorizationListener extends AuthorizationListener {
    final RegisterViewManager manager;

    RegisterAuthorizationListener(RegisterViewManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        ((LoginRegisterActivity) manager.activity).loginSuccessHandle(null);
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        Logger.debug("RegisterViewManager", "register failed " + errorCode + " " + errorMessage);
        ToastUtil.showToast(String.format(manager.activity.getResources().getString(R.string.register_fail),
                errorCode));
    }
}
