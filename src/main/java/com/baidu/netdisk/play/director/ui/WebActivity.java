/*
 * Shows one web page in a full-screen NetDiskWebView with a title bar whose left button closes the
 * screen. Callers use startActivity, which puts the URL, title and HTML5 flag into the intent that
 * onCreate reads. The HTML5 flag turns on JavaScript and a chrome client for custom views; without
 * it, neither is set. onDestroy releases the web view before the base class finishes tearing down
 * the activity.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.widget.NetDiskWebView;

/**
 * web页面
 */
public class WebActivity extends BaseActivity implements ICommonTitleBarClickListener {
    private static final String TAG = "WebActivity";
    private String mUrl;// 加载的网址
    private String mTitle;// 标题
    private boolean mEnableHtml5 = false; // 是否支持播放html5
    public static final String WEB_URL = "WEB_URL";// 网页url标示
    public static final String WEB_TITLE = "WEB_TITLE";// 标题
    public static final String WEB_ENABLE_HTML5 = "WEB_ENABLE_HTML5";// 是否允许播放HTML5
    private NetDiskWebView webview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.web_activity_layout);
        mUrl = getIntent().getStringExtra(WEB_URL);
        mTitle = getIntent().getStringExtra(WEB_TITLE);
        // A missing extra leaves the flag false, so JavaScript keeps the web view's default
        // disabled state.
        mEnableHtml5 = getIntent().getBooleanExtra(WEB_ENABLE_HTML5, false);
        webview = (NetDiskWebView) findViewById(R.id.webView);
        webview.setBackgroundResource(R.color.white);
        if (mEnableHtml5) {
            webview.getSettings().setJavaScriptEnabled(true);
        }
        // A load failure is only logged, and the activity still installs its client and title bar.
        try {
            webview.loadUrl(mUrl);
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage(), e);
        }
        webview.setWebViewClient(new WebPageClient(this));
        if (mEnableHtml5) {
            webview.setWebChromeClient(new CustomViewChromeClient(this));
        }

        mTitleBar = new TitleBar(this);
        mTitleBar.setTitle(mTitle);
        mTitleBar.setClickListener(this);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // WebView.onPause exists only from API 11, which is why the version is checked before
            // calling it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webview.onPause();
            }
            webview.destroyDrawingCache();
            webview.destroy();
        }
        // The base class's onDestroy runs last, after the web view has been released.
        super.onDestroy();
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    /**
     * The right title-bar button has no action on this screen.
     */
    @Override
    public void onRightButtonClicked() {

    }

    /**
     * Builds the intent with the three extras that onCreate reads; passing false for enableHtml5
     * keeps JavaScript off.
     */
    public static void startActivity(Context context, String url, String title, boolean enableHtml5) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra(WEB_URL, url).putExtra(WEB_TITLE, title)
                .putExtra(WEB_ENABLE_HTML5, enableHtml5));
    }

}
