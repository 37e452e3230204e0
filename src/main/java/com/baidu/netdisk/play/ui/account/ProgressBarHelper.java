/*
 * Puts a thin horizontal progress bar inside a web view and drives it from the page's load
 * progress. initProgressBar builds the bar hidden with a range of 0 to 100, adds it to the web
 * view at full width and HEIGHT_DIP tall, and installs LoadingProgressClient as the web view's
 * chrome client; that client then moves the bar and shows or hides it on each progress report.
 */
package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.netdisk.kernel.device.display.DisplayUtils;

/**
 * A thin progress line along the top of a sign-in web view while its page loads.
 */
class ProgressBarHelper {

    private static final int HEIGHT_DIP = 3;

    static void initProgressBar(Activity activity, WebView webView) {
        // With no web view there is nothing to attach to, so no bar and no chrome client are set.
        if (webView == null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        webView.addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dipToPx(activity, HEIGHT_DIP)));
        webView.setWebChromeClient(new LoadingProgressClient(progressBar));
    }

    /**
     * Shows the progress until the page is loaded.
     */
    static class LoadingProgressClient extends WebChromeClient {
        private final ProgressBar progressBar;

        LoadingProgressClient(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
            // A report of 45 shows the bar filled to 45 of 100; a report of 100 hides it until the
            // next load reports less.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
