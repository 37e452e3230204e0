package com.baidu.netdisk.play.director.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * Keeps the pages of WebActivity in its web view: web links load in place. A link of another
 * scheme (tel:, mailto:, market: ...) goes to the app that handles it, and is dropped when none
 * does.
 */
class WebPageClient extends WebViewClient {
    private static final String TAG = "WebPageClient";

    final WebActivity activity;

    WebPageClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            view.loadUrl(url);
            return true;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Logger.d(TAG, "no app for " + url, e);
        }
        return true;
    }
}
