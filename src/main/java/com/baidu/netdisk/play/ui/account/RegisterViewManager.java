package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.view.View;

import com.baidu.netdisk.play.R;
import com.baidu.sapi2.SapiWebView;

/**
 * The register page of the login/register pager: the passport's register form in a web view. A
 * completed registration signs the new account in, which ends like a login.
 */
public class RegisterViewManager extends TitleViewManager {

    private SapiWebView webView;

    /**
     * Read by the web view's finish callback on every event, so it may be set after initViews.
     */
    SapiWebView.OnFinishCallback finishCallback;

    public RegisterViewManager(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void initViews() {
        super.initViews();

        setRightButtonText(R.string.back, R.string.login);
        // Only the left (back) button: the login page is reached by going back.
        setLeftAndRightState(View.VISIBLE, View.GONE);
        setTitleText(R.string.register);
        webView = (SapiWebView) findViewById(R.id.sapi_webview);

        ProgressBarHelper.initProgressBar(activity, webView);

        webView.setOnFinishCallback(new RegisterFinishCallbackProxy(this));
        webView.setAuthorizationListener(new RegisterAuthorizationListener(this));
        webView.loadRegist();
    }

    public void setFinishCallback(SapiWebView.OnFinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Steps back through the form's pages; on the first one the register flow ends.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.finish();
        }
    }

    public void finishRegister() {
        webView.finish();
    }
}
