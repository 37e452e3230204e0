/*
 * Switches the login/register pager back to its login view when the web view reports that it has
 * finished.
 */
package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

class LoginFinishCallback implements SapiWebView.OnFinishCallback {
    final LoginRegisterPagerView pagerView;

    LoginFinishCallback(LoginRegisterPagerView pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    public void onFinish() {
        pagerView.showLoginView();
    }
}
