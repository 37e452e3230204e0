package com.baidu.netdisk.play.ui.account;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.SapiWebView;

/**
 * A new password was set: the user is told and goes back to the login page.
 */
class ForgetPwdChangePwdCallback implements SapiWebView.ChangePwdCallback {
    final ForgetPwdActivity activity;

    ForgetPwdChangePwdCallback(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        ToastUtil.showToast(activity, R.string.retrieve_pwd_success);
        activity.finish();
    }
}
