// Stands in for the pay SDK's web page screen (com.baidu.paysdk.ui.WebViewActivity). Extras:
// "webview_title" names a string resource, "jump_url" is the page, and "channel_discount_params"
// and "bank_type" are added to its query.
package com.baidu.paysdk.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.baidu.wallet.core.utils.ResUtils;

public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("jump_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        String title = getIntent().getStringExtra("webview_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(ResUtils.getString(this, title));
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String bankType = getIntent().getStringExtra("bank_type");
        if (!TextUtils.isEmpty(bankType)) {
            builder.appendQueryParameter("bank_type", bankType);
        }
        String page = builder.build().toString();
        String params = getIntent().getStringExtra("channel_discount_params");
        if (!TextUtils.isEmpty(params)) {
            page += (page.indexOf('?') < 0 ? "?" : "&") + params;
        }
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(page);
    }
}
