/*
 * Hosts the VIP web pages in a WebView and turns a buy click on the page into a two-step purchase.
 * The page calls onWebViewButtonBuyVipClick through the "netdisk" JavaScript bridge. That call
 * posts a waiting dialog and asks OrderServiceHelper for order info, which arrives on
 * mGetOrderInfoResultReceiver. On success the purchase info goes to WalletProxy, and
 * mBuyVipResultReceiver then opens VipOrderResultActivity and closes this screen. Both receivers
 * and the dialog runnable share mWaitResultDialog, and mIsVip, read once in onCreate, decides
 * whether the result counts as a new membership or a renewal.
 */
package com.baidu.netdisk.play.order.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.VipManager;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.order.io.model.Order;
import com.baidu.netdisk.play.order.io.model.PurchaseInfoBean;
import com.baidu.netdisk.play.order.service.OrderServiceHelper;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.LoadingDialog;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.play.wallet.WalletProxy;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.NetDiskWebView;

public class VipActivity extends BaseActivity implements NoProguard,ICommonTitleBarClickListener{

    private static final String TAG = "VipActivity";

    public static final String EXTRA_URL = "com.baidu.netdisk.EXTRA_URL";
    public static final String EXTRA_FROM = "com.baidu.netdisk.EXTRA_FROM";
    public static final String EXTRA_VALUE = "com.baidu.netdisk.EXTRA_VALUE";
    /**
     * Resolved once, when the activity instance is constructed; used as the fallback start page,
     * for the home-page check and for the allowed host.
     */
    private final String MAIN_URL = UrlBuilder.getVipDyUserUrl();

    TitleBar mTitleBar;
    NetDiskWebView mContentView;
    TextView mLoadingView;

    /**
     * Set by GettingOrderDialogRunnable and by payment result code 3; each receiver dismisses it
     * and resets it to null, so a later step does not dismiss the same dialog again.
     */
    Dialog mWaitResultDialog;
    private int mVipMonthCount;//用户选择的vip月数
    /**
     * Snapshot taken in onCreate and never refreshed; after a purchase, false marks a first
     * purchase and true a renewal.
     */
    boolean mIsVip;

    /**
     * Created on the main thread during construction, so runnables posted here run on the UI
     * thread even when posted from the JavaScript bridge thread.
     */
    private Handler mMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, since window features must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url) || !isVipUrl(url)) {
            url = MAIN_URL;
        }
        mIsVip = AccountUtils.getInstance().isVip();
        // mContentView is only assigned in initView, so that must already have run; cookies are
        // written before loadUrl so the first request already carries the session cookie.
        initWebView();
        syncCookies(url);
        loadUrl(url);
    }

    private void initWebView() {
        //设置WebView
        WebSettings settings = mContentView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // Page script reaches the netdisk bridge methods, so JavaScript must stay enabled.
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Drops the client and download listener before destroy so no late page callback reaches
     * VipWebViewClient, which touches mContentView and would meet the null set below; destroy
     * comes last because a destroyed WebView may not be used again.
     */
    @Override
    protected void onDestroy() {
        mTitleBar.release();
        mContentView.setVisibility(View.GONE);
        mContentView.setWebViewClient(null);
        mContentView.setDownloadListener(null);
        mContentView.clearCache(false);
        mContentView.clearFormData();
        mContentView.clearHistory();
        mContentView.clearMatches();
        mContentView.clearSslPreferences();
        mContentView.destroy();
        mContentView = null;
        super.onDestroy();
    }

    private void loadUrl(String url){
        mContentView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wap;
    }

    @Override
    protected void initView() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.about_vip_item);
        mTitleBar.setClickListener(this);
        mContentView = (NetDiskWebView) findViewById(R.id.wv_content);
        mContentView.setWebViewClient(new VipWebViewClient(this));
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // netdisk.
        mContentView.addJavascriptInterface(this, "netdisk");
        mLoadingView = (TextView) findViewById(R.id.tv_loading);
    }

    /**
     * 同步帐号bduss。让wap页面可以登录。
     */
    private void syncCookies(String url) {
        // The CookieSyncManager instance must exist before getInstance().sync() is called below.
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = "BDUSS=" + AccountUtils.getInstance().getBduss();

        // Every stored cookie is cleared before the BDUSS cookie is set, so only the current
        // account's session goes to the page's URL.
        cookieManager.removeAllCookie();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    final boolean isHomePage(String url) {
        // Substring match, so any URL that contains the home URL, such as the home URL with a
        // query appended, counts as home.
        return url.contains(MAIN_URL);
    }

    private boolean isVipUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        // Only the host is compared, so any path on the home host or the buy host is accepted.
        return host.equalsIgnoreCase(Uri.parse(MAIN_URL).getHost())
                || host.equalsIgnoreCase(Uri.parse(UrlBuilder.getVipBuyUrl()).getHost());
    }

    final boolean isBuyPage(String url) {
        return url.contains(UrlBuilder.getVipBuyUrl());
    }

    public static void startActivity(Activity activity) {
        VipActivity.startActivity(activity, UrlBuilder.getVipDyUserUrl());
    }

    public static void startActivity(Activity activity, String url) {
        Intent intent = new Intent(activity.getApplicationContext(), VipActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context.getApplicationContext(), VipActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called from page script; returns the default display's width in pixels.
     */
    @JavascriptInterface
    public int onWebViewGetWidth() {
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    @JavascriptInterface
    public void onWebViewButtonBuyVipClick(String productInfo, int vipMonthCount) {
        Logger.debug(TAG, "productInfo:" + productInfo);
        // The month count is kept and logged as the only field of the buy_vip_pay event.
        mVipMonthCount = vipMonthCount;

        NetdiskStatisticsLogForMutilFields.getInstance().logEvent(
                "buy_vip_pay",
                new String[]{String.valueOf(mVipMonthCount)});

        // JavaScript interface methods run on a WebView background thread, so the dialog is shown
        // through the main-thread handler; the order request is sent at once without waiting for
        // the dialog.
        mMainHandler.post(new GettingOrderDialogRunnable(this));
        OrderServiceHelper.startGetOrderInfo(this, mGetOrderInfoResultReceiver,
                productInfo);

    }

    /**
     * Its Handler is made on the main thread during construction, so onReceiveResult runs there
     * and may touch the dialog and start the wallet.
     */
    private final ResultReceiver mGetOrderInfoResultReceiver = new ResultReceiver(new Handler()) {
        /**
         * On code 1 the purchase info goes to the wallet, and the payment outcome arrives on
         * mBuyVipResultReceiver.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The getting-order dialog is dismissed whatever the result code.
            if (mWaitResultDialog != null) {
                mWaitResultDialog.dismiss();
                mWaitResultDialog = null;
            }

            // 1: order info received
            if (resultCode == 1) {
                PurchaseInfoBean purchaseInfo = resultData
                        .getParcelable("com.baidu.netdisk.RESULT");
                new WalletProxy().pay(VipActivity.this, mBuyVipResultReceiver, purchaseInfo);
            } else {
                // Any code other than 1 is shown as a network failure, and the user stays on the
                // page.
                ToastUtil.showToast(R.string.network_exception_message);
            }
        }
    };

    /**
     * Handles the wallet payment outcome for the purchase that this activity started.
     */
    final ResultReceiver mBuyVipResultReceiver = new ResultReceiver(new Handler()) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // 1: purchase finished, 2: purchase failed, 3: waiting for the result
            if (resultCode == 1) {
                if (mWaitResultDialog != null) {
                    mWaitResultDialog.dismiss();
                    mWaitResultDialog = null;
                }
                // A payStatus other than 1 still leads to the failed result, even though the
                // wallet reported the purchase finished.
                Order order = resultData.getParcelable("com.baidu.netdisk.RESULT");
                // payStatus 1: paid
                if (order.payStatus == 1) {
                    // Only a user who was not VIP when the screen opened triggers the VIP and
                    // account-changed broadcasts; a renewal skips them.
                    if (!mIsVip) {
                        ((VipManager) getService("vip"))
                                .sendIsVipBroadcast();
                        AccountBroadcaster.sendAccountChanged(
                                NetDiskPlayApplication.getInstance(), null);
                    }
                    // isNew is !mIsVip; for example mIsVip false gives the first-purchase wording
                    // on the result screen.
                    VipOrderResultActivity
                            .startActivity(
                                    VipActivity.this,
                                    VipOrderResultActivity.ORDER_STATUS_SUCCESS,
                                    !mIsVip);
                } else {
                    VipOrderResultActivity
                            .startActivity(
                                    VipActivity.this,
                                    VipOrderResultActivity.ORDER_STATUS_FAILED,
                                    !mIsVip);
                }

                // The result screen replaces this one; its forward action reopens VipActivity
                // fresh.
                finish();
            } else if (resultCode == 2) {

                if (mWaitResultDialog != null) {
                    mWaitResultDialog.dismiss();
                    mWaitResultDialog = null;
                }

                VipOrderResultActivity
                        .startActivity(
                                VipActivity.this,
                                VipOrderResultActivity.ORDER_STATUS_FAILED,
                                !mIsVip);
                finish();

            } else if (resultCode == 3) {
                // Shows the committing dialog and stays on the page until code 1 or 2 dismisses
                // it; codes other than 1, 2 and 3 are ignored.
                mWaitResultDialog = LoadingDialog.show(VipActivity.this,
                        R.string.vip_committing_order);
            }
        }
    };

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void onLeftButtonClicked() {
        // Back walks the web history first and only closes the screen once no earlier page is
        // left.
        if (mContentView.canGoBack()) {
            mContentView.goBack();
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        onLeftButtonClicked();
    }

}
