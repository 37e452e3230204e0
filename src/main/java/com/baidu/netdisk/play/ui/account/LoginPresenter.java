package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Turns a passport session into the app's login: asks the server for the user's info with the
 * session's BDUSS, then stores the account and the info (LoginPresenterResultReceiver). Without a
 * view the login is silent (no dialog, no screen to tell).
 */
public class LoginPresenter {

    private static final String TAG = "LoginPresenter";

    final ILoginView loginView;

    Dialog loadingDialog;

    /**
     * Set when the user cancelled the wait; the answer is then dropped.
     */
    boolean cancelled;

    public LoginPresenter() {
        this(null);
    }

    public LoginPresenter(ILoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * @param authBean the account from a third-party login, or null to use the passport session
     */
    public void login(AuthBean authBean) {
        AuthBean bean = authBean != null ? authBean
                : createAuthBean(SapiAccountManager.getInstance().getSession());
        if (bean == null || TextUtils.isEmpty(bean.bduss)) {
            Logger.w(TAG, "no passport session to log in with");
            return;
        }
        cancelled = false;
        Context context = BaseApplication.getInstance();
        if (loginView != null) {
            context = loginView.getContext();
            Activity activity = loginView.getActivity();
            if (activity != null && !activity.isFinishing()) {
                loadingDialog = LoadingDialog.show(activity, R.string.login_loading);
                loadingDialog.setOnCancelListener(new LoginCancelListener(this));
            }
        }
        DirectorRequester.getSelfInfo(context, bean.bduss,
                new LoginPresenterResultReceiver(this, new Handler(Looper.getMainLooper()), bean));
    }

    /**
     * Whether the answer of the running login is to be dropped: the user cancelled it, or, for a
     * silent login, an account has meanwhile been logged in on the login screen.
     */
    boolean cancelSilentLogin() {
        if (cancelled) {
            return true;
        }
        return loginView == null && AccountUtils.getInstance().isLoggedIn();
    }

    /**
     * Stores the account and tells the app it logged in.
     */
    void loginBySession(AuthBean authBean) {
        AccountUtils.getInstance().login(authBean);
    }

    /**
     * Stores the user's info (uk, names, avatar), then ends the login.
     */
    void loadUserInfo(DirectorExpandUserInfoBean userInfo) {
        AccountUtils.getInstance().updateCloudUserInfo(BaseApplication.getInstance(), userInfo);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loginView != null) {
            loginView.onLoginSuccess();
        }
    }

    /**
     * The app's account made from a passport session; null without a session.
     */
    static AuthBean createAuthBean(SapiAccount session) {
        if (session == null) {
            return null;
        }
        AuthBean authBean = new AuthBean();
        authBean.bduss = session.bduss;
        authBean.bduid = session.uid;
        authBean.phoenixToken = session.ptoken;
        authBean.stoken = session.stoken;
        authBean.passportUname = session.displayname;
        // "0": a passport account, shown by its passport user name.
        authBean.accountType = "0";
        return authBean;
    }
}
