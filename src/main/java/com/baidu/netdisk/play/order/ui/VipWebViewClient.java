/*
 * Keeps VipActivity's screen in step with WebView page loads. While a page loads, the WebView is
 * hidden behind the loading text and the title is chosen from the URL; once loading ends, the
 * WebView is shown again. It reads the activity's fields directly, so initView must have run
 * before any load.
 */
package com.baidu.netdisk.play.order.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;

class VipWebViewClient extends WebViewClient {
    final VipActivity activity;

    VipWebViewClient(final VipActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.mContentView.setVisibility(View.VISIBLE);
        activity.mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        String title = view.getTitle();
        // Home is tested before buy; the buy title reads the live VIP state rather than the
        // activity's snapshot, so it changes right after a purchase.
        if (activity.isHomePage(url)) {
            activity.mTitleBar.setTitleRes(R.string.about_vip_item);
        } else if (activity.isBuyPage(url)) {
            activity.mTitleBar.setTitleRes(AccountUtils.getInstance().isVip() ? R.string.vip_wap_vip_title
                    : R.string.vip_wap_normal_title);
        }  else {
            activity.mTitleBar.setTitleRes(R.string.about_vip_item);
        }
        activity.mContentView.setVisibility(View.GONE);
        activity.mLoadingView.setVisibility(View.VISIBLE);
    }
}
