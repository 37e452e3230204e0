/*
 * Handles back for the social login web view. It steps back through the page history while any
 * remains, and finishes OtherLoginActivity only once the history is empty.
 */
package com.baidu.netdisk.play.ui.account;

import com.baidu.sapi2.SapiWebView;

class OtherLoginBackCallback implements SapiWebView.OnBackCallback {
    final SapiWebView webView;

    final OtherLoginActivity activity;

    OtherLoginBackCallback(OtherLoginActivity activity, SapiWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }
}
