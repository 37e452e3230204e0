// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Told by SapiWebView how a sign-in on its page ended. Called on the main thread.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {

    /**
     * The session is stored in SapiAccountManager before this is called.
     */
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMessage);

    /**
     * The forget-password link was pressed. Returning true means the app opens its own page;
     * false lets the web view load its forget-password page.
     */
    public boolean onForgetPwd() {
        return false;
    }
}
