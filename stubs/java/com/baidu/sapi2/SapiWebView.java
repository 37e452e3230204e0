// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Shows plain local HTML forms instead of the passport pages and reaches no server. A submitted
// login form makes a session from what was entered (uid from the user name, tokens derived from
// the uid), stores it in SapiAccountManager and tells the AuthorizationListener. The page buttons
// call the "sapi" JavaScript interface; the same actions are public methods for callers without
// JavaScript.
package com.baidu.sapi2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.SocialType;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SapiWebView extends WebView {

    private static final String TAG = "SapiWebView";

    private static final String BASE_URL = "file:///android_asset/";

    private static final int ERROR_EMPTY_USERNAME = -101;
    private static final int ERROR_EMPTY_PASSWORD = -102;
    private static final int ERROR_UNKNOWN_SOCIAL_TYPE = -103;

    /**
     * Called when the page asks to go back; without it the web history steps back.
     */
    public interface OnBackCallback {
        void onBack();
    }

    /**
     * Called when the page's flow ends (finish()).
     */
    public interface OnFinishCallback {
        void onFinish();
    }

    /**
     * Called once the forget-password page has set a new password.
     */
    public interface ChangePwdCallback {
        void onSuccess();
    }

    private enum Page {
        NONE, LOGIN, SOCIAL_LOGIN, FORGET_PWD, REGIST
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnBackCallback backCallback;
    private OnFinishCallback finishCallback;
    private ChangePwdCallback changePwdCallback;
    private AuthorizationListener authorizationListener;
    private Handler socialLoginHandler;

    private Page page = Page.NONE;
    private SocialType socialType;

    public SapiWebView(Context context) {
        super(context);
        init();
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SapiWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageBridge(), "sapi");
        // Keeps every page inside this view.
        setWebViewClient(new WebViewClient());
    }

    public void setOnBackCallback(OnBackCallback callback) {
        backCallback = callback;
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
        finishCallback = callback;
    }

    public void setChangePwdCallback(ChangePwdCallback callback) {
        changePwdCallback = callback;
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    /**
     * With a handler set, a social sign-in button sends it a message whose what is the
     * SocialType's code; without one the social login page opens in this view.
     */
    public void setSocialLoginHandler(Handler handler) {
        socialLoginHandler = handler;
    }

    public void loadLogin() {
        page = Page.LOGIN;
        socialType = null;
        showLoginForm(null, "");
    }

    /**
     * The register form: a new account signs in as soon as it is made.
     */
    public void loadRegist() {
        page = Page.REGIST;
        socialType = null;
        showLoginForm(null, "");
    }

    /**
     * The app passes webLogin true: the third party's sign-in runs inside this view.
     */
    public void loadSocialLogin(SocialType type, boolean webLogin) {
        if (type == null || type == SocialType.UNKNOWN) {
            page = Page.NONE;
            socialType = null;
            if (authorizationListener != null) {
                authorizationListener.onFailed(ERROR_UNKNOWN_SOCIAL_TYPE, "Unsupported social type");
            }
            return;
        }
        page = Page.SOCIAL_LOGIN;
        socialType = type;
        showLoginForm(null, "");
    }

    public void loadForgetPwd() {
        page = Page.FORGET_PWD;
        socialType = null;
        showForgetPwdForm(null, "");
    }

    /**
     * What the login form's submit does: on the login page it signs in with a passport account, on
     * a social login page with an account of that social type, on the register page with the new
     * account.
     */
    public void submitLogin(String username, String password) {
        if (page != Page.LOGIN && page != Page.SOCIAL_LOGIN && page != Page.REGIST) {
            Log.w(TAG, "submitLogin without a login page");
            return;
        }
        String name = username == null ? "" : username.trim();
        if (name.length() == 0) {
            loginFailed(ERROR_EMPTY_USERNAME, "Please enter your user name", name);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            loginFailed(ERROR_EMPTY_PASSWORD, "Please enter your password", name);
            return;
        }
        SapiAccount account = makeSession(name, page == Page.SOCIAL_LOGIN ? socialType : null);
        SapiAccountManager.getInstance().setSession(getContext(), account);
        if (authorizationListener != null) {
            authorizationListener.onSuccess();
        }
    }

    /**
     * What the forget-password form's submit does. Without a password server the new password is
     * only checked for being entered.
     */
    public void submitChangePwd(String username, String newPassword) {
        if (page != Page.FORGET_PWD) {
            Log.w(TAG, "submitChangePwd without the forget-password page");
            return;
        }
        String name = username == null ? "" : username.trim();
        if (name.length() == 0) {
            showForgetPwdForm("Please enter your user name", name);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showForgetPwdForm("Please enter a new password", name);
            return;
        }
        render("Password changed", "<p>The password of " + TextUtils.htmlEncode(name) + " was changed.</p>"
                + "<p><button type=\"button\" onclick=\"sapi.finish()\">Done</button></p>");
        if (changePwdCallback != null) {
            changePwdCallback.onSuccess();
        }
    }

    /**
     * What the login page's forget-password link does.
     */
    public void clickForgetPwd() {
        if (authorizationListener == null || !authorizationListener.onForgetPwd()) {
            loadForgetPwd();
        }
    }

    /**
     * What a social sign-in button of the login page does.
     */
    public void clickSocialLogin(SocialType type) {
        if (socialLoginHandler != null) {
            socialLoginHandler.sendEmptyMessage(type.getType());
        } else {
            loadSocialLogin(type, true);
        }
    }

    /**
     * Asks to go back: the back callback decides; without one the web history steps back.
     */
    public void back() {
        if (backCallback != null) {
            backCallback.onBack();
        } else if (canGoBack()) {
            goBack();
        }
    }

    /**
     * Ends the page's flow and tells the finish callback.
     */
    public void finish() {
        if (finishCallback != null) {
            finishCallback.onFinish();
        }
    }

    /**
     * Public so the app can make the view redraw its scrolled content.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private void loginFailed(int code, String message, String name) {
        showLoginForm(message, name);
        if (authorizationListener != null) {
            authorizationListener.onFailed(code, message);
        }
    }

    private void showLoginForm(String error, String name) {
        StringBuilder body = new StringBuilder();
        if (error != null) {
            body.append("<p class=\"error\">").append(TextUtils.htmlEncode(error)).append("</p>");
        }
        body.append("<form id=\"login\" onsubmit=\"sapi.submitLogin(")
                .append("document.getElementById('username').value, document.getElementById('password').value);")
                .append(" return false;\">")
                .append("<p><input id=\"username\" name=\"username\" type=\"text\" placeholder=\"User name\" value=\"")
                .append(TextUtils.htmlEncode(name)).append("\"></p>")
                .append("<p><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"Password\"></p>")
                .append("<p><input type=\"submit\" value=\"").append(page == Page.REGIST ? "Create" : "Sign in")
                .append("\"></p>")
                .append("</form>");
        String title;
        if (page == Page.SOCIAL_LOGIN) {
            title = "Sign in with " + socialType.getName();
        } else if (page == Page.REGIST) {
            title = "Create an account";
        } else {
            title = "Sign in";
            body.append("<p><a href=\"#\" onclick=\"sapi.forgetPwd(); return false;\">Forgot password?</a></p>");
            SapiConfiguration configuration = SapiAccountManager.getInstance().getConfiguration();
            if (configuration != null && !configuration.fastLoginFeatures.isEmpty()) {
                body.append("<p>");
                for (FastLoginFeature feature : configuration.fastLoginFeatures) {
                    SocialType type = feature.getSocialType();
                    body.append("<button type=\"button\" onclick=\"sapi.socialLogin(").append(type.getType())
                            .append(")\">").append(TextUtils.htmlEncode(type.getName())).append("</button> ");
                }
                body.append("</p>");
            }
        }
        render(title, body.toString());
    }

    private void showForgetPwdForm(String error, String name) {
        StringBuilder body = new StringBuilder();
        if (error != null) {
            body.append("<p class=\"error\">").append(TextUtils.htmlEncode(error)).append("</p>");
        }
        body.append("<form id=\"forget_pwd\" onsubmit=\"sapi.submitChangePwd(")
                .append("document.getElementById('username').value, document.getElementById('password').value);")
                .append(" return false;\">")
                .append("<p><input id=\"username\" name=\"username\" type=\"text\" placeholder=\"User name\" value=\"")
                .append(TextUtils.htmlEncode(name)).append("\"></p>")
                .append("<p><input id=\"password\" name=\"password\" type=\"password\" placeholder=\"New password\"></p>")
                .append("<p><input type=\"submit\" value=\"Change password\"></p>")
                .append("</form>");
        render("Reset password", body.toString());
    }

    private void render(String title, String body) {
        SapiConfiguration configuration = SapiAccountManager.getInstance().getConfiguration();
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
                .append("<title>").append(TextUtils.htmlEncode(title)).append("</title>");
        if (configuration != null && !TextUtils.isEmpty(configuration.skin)) {
            html.append("<link rel=\"stylesheet\" href=\"").append(TextUtils.htmlEncode(configuration.skin)).append("\">");
        }
        html.append("</head><body>");
        // With a custom action bar the app shows the title itself.
        if (configuration == null || !configuration.customActionBar) {
            html.append("<h1>").append(TextUtils.htmlEncode(title)).append("</h1>");
        }
        html.append(body).append("</body></html>");
        loadDataWithBaseURL(BASE_URL, html.toString(), "text/html", "utf-8", null);
    }

    /**
     * The uid comes from the user name (and social type); the tokens from the uid, the stoken also
     * from the product line.
     */
    private static SapiAccount makeSession(String name, SocialType type) {
        String seed = type == null ? name : type.name() + ":" + name;
        byte[] md5 = digest("MD5", seed);
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (md5[i] & 0xff);
        }
        SapiConfiguration configuration = SapiAccountManager.getInstance().getConfiguration();
        String tpl = configuration == null || configuration.tpl == null ? "" : configuration.tpl;

        SapiAccount account = new SapiAccount();
        account.uid = String.valueOf(value & Long.MAX_VALUE);
        account.displayname = name;
        account.bduss = hex(digest("SHA-256", "bduss:" + account.uid));
        account.ptoken = hex(digest("SHA-256", "ptoken:" + account.uid));
        account.stoken = hex(digest("SHA-256", "stoken:" + account.uid + ":" + tpl));
        return account;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The page's "sapi" object. JavaScript calls it off the main thread, so each action is posted.
     */
    private final class PageBridge {

        @JavascriptInterface
        public void submitLogin(final String username, final String password) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SapiWebView.this.submitLogin(username, password);
                }
            });
        }

        @JavascriptInterface
        public void submitChangePwd(final String username, final String newPassword) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SapiWebView.this.submitChangePwd(username, newPassword);
                }
            });
        }

        @JavascriptInterface
        public void forgetPwd() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clickForgetPwd();
                }
            });
        }

        @JavascriptInterface
        public void socialLogin(final int type) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    clickSocialLogin(SocialType.getSocialType(type));
                }
            });
        }

        @JavascriptInterface
        public void finish() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SapiWebView.this.finish();
                }
            });
        }
    }
}
