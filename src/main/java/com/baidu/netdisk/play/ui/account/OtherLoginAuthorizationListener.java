package com.baidu.netdisk.play.ui.account;

import android.content.Intent;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * A third-party sign-in made a passport session: its AuthBean is kept and the account's
 * third-party info is asked for; the screen returns the bean once that answers. A failure returns
 * RESULT_AUTH_FAILURE with the code and message.
 */
class OtherLoginAuthorizationListener extends AuthorizationListener {
    final OtherLoginActivity activity;

    OtherLoginAuthorizationListener(OtherLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        AuthBean authBean = LoginPresenter.createAuthBean(SapiAccountManager.getInstance().getSession());
        if (authBean == null) {
            onFailed(-100, null);
            return;
        }
        SocialType socialType = (SocialType) activity.getIntent().getSerializableExtra(
                OtherLoginActivity.EXTRA_SOCIAL_TYPE);
        if (socialType != null) {
            authBean.osType = String.valueOf(socialType.getType());
        }
        // "1": a third-party account, shown by its third-party user name.
        authBean.accountType = "1";
        authBean.osUsername = authBean.passportUname;
        activity.mAuthBean = authBean;
        activity.startHttpAccountThirdInfo(authBean.bduss);
    }

    @Override
    public void onFailed(int errorCode, String errorMessage) {
        Logger.d("OtherLoginActivity", "onFailed " + errorCode + " " + errorMessage);
        Intent intent = new Intent();
        intent.putExtra(OtherLoginActivity.EXTRA_RESULT_CODE, errorCode);
        intent.putExtra(OtherLoginActivity.EXTRA_RESULT_MSG, errorMessage);
        activity.setResult(OtherLoginActivity.RESULT_AUTH_FAILURE, intent);
        activity.finish();
    }
}
