/*
 * Builds the login screen around a SapiWebView and wires up its events. Back and finish events go
 * through small proxies to callbacks the owner may set at any time, and authorization results go
 * to a LoginAuthorizationListener. Social login requests go to a SocialLoginHandler, which starts
 * OtherLoginActivity with request code 1001. The owner must call initViews before reloadLogin,
 * finishLogin, goBack or hideKeyboard, because webView is assigned only there. The activity must
 * forward onActivityResult here for the social login result to arrive.
 */
package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

/**
 * 
 * 登录界面的回调管理类
 */
public class LoginViewManager extends TitleViewManager {

    private SapiWebView webView;
    /**
     * The listener is created with the manager, so onActivityResult can report failures through it
     * even before initViews runs.
     */
    private AuthorizationListener authorizationListener = new LoginAuthorizationListener(this);
    /**
     * Set through setFinishCallback and setBackCallback, and read by the proxies on each event, so
     * either may stay null.
     */
    SapiWebView.OnFinishCallback finishCallback;
    SapiWebView.OnBackCallback backCallback;

    public LoginViewManager(Activity activity) {
        super(activity);
        Logger.debug("LoginViewManager", "this = " + this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void initViews() {
        super.initViews();

        // 设置标题栏右边按钮
        setRightButtonText(R.string.back, R.string.register);
        // 设置左右按钮可见
        setLeftAndRightState(View.VISIBLE, View.VISIBLE);
        setTitleText(R.string.login_baidu_account);
        webView = (SapiWebView) findViewById(R.id.sapi_webview);

        ProgressBarHelper.initProgressBar(activity, webView);

        webView.requestFocus();
        webView.setOnBackCallback(new LoginBackCallback(this));
        // A proxy is registered instead of finishCallback itself, so setFinishCallback works
        // whether it is called before or after initViews.
        webView.setOnFinishCallback(new LoginFinishCallbackProxy(this));
        webView.setAuthorizationListener(authorizationListener);

        webView.setSocialLoginHandler(new SocialLoginHandler(this));
        webView.loadLogin();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 1001 is the request code SocialLoginHandler uses when it starts OtherLoginActivity, and
        // every other request code is ignored.
        if (requestCode == 1001) {
            if (resultCode == OtherLoginActivity.RESULT_AUTH_SUCCESS) {
                handleOtherAuth(intent);
            }
            if (resultCode == OtherLoginActivity.RESULT_AUTH_FAILURE) {
                // Without result data the failure is reported as code 0 with a null message. With
                // data, a missing result_code becomes -100.
                if (null != intent) {
                    authorizationListener.onFailed(intent.getIntExtra(
                            "result_code", -100),
                            intent.getStringExtra("result_msg"));
                } else {
                    authorizationListener.onFailed(0, null);
                }
            }
        }
    }

    public void handleOtherAuth(Intent intent) {
        AuthBean authBean = (AuthBean) intent.getSerializableExtra("authSerializable");
        // A missing authSerializable extra reports nothing, neither success nor failure.
        if (authBean != null) {
            Logger.info("LoginViewManager", "handleOtherAuth:countAuthBean:统计结束");
            ((LoginRegisterActivity) activity).loginSuccessHandle(authBean);
        }
    }

    public void reloadLogin() {
        webView.loadLogin();
    }

    public void refreshWebView() {
        if (webView != null) {

            // Passes the current offsets as both the old and the new position, so nothing actually
            // moves, then takes focus again. The null check lets this run before initViews.
            webView.onScrollChanged(webView.getScrollX(), webView.getScrollY(), webView.getScrollX(),
                    webView.getScrollY());
            webView.requestFocus();

        }
    }
    public void finishLogin(){
        webView.finish();
    }
    public void goBack(){
        webView.back();
    }

    public void setFinishCallback(SapiWebView.OnFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    public void setBackCallback(SapiWebView.OnBackCallback backCallback) {
        this.backCallback = backCallback;
    }

    /**
     * 隐藏输入键盘
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless the user opened it explicitly.
        inputMethodManager.hideSoftInputFromWindow(webView.getWindowToken(),
                inputMethodManager.HIDE_NOT_ALWAYS);
    }
}
