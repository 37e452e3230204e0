/*
 * Connects the wallet SDK's IWalletListener callbacks to the app's AccountUtils session. The SDK
 * reads the login state, the bduss token and a login-data map from it. It reports a changed login
 * back through onLoginChanaged, which rebuilds an AuthBean and logs the user in. getLoginData and
 * onLoginChanaged use the same four pass_* keys, so renaming a key on one side breaks the round
 * trip.
 */
package com.baidu.netdisk.play.wallet;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.baidu.netdisk.play.order.io.model.BannerInfoBean;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.IWalletListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 钱包监听
 *
 */
public class WalletListener implements NoProguard, IWalletListener {
    private static final String TAG = "WalletListener";

    @Override
    public boolean isLogin() {
        return AccountUtils.getInstance().isLoggedIn();
    }

    @Override
    public String getLoginToken() {
        return AccountUtils.getInstance().getBduss();
    }

    @Override
    public int getLoginType() {
        return 0;
    }

    @Override
    public void login(ILoginBackListener listener) {
    }

    @Override
    public void startPage(String url) {
        // Any of the four URL constructions below can throw MalformedURLException. Each one ends
        // in the same catch, which logs the incoming url even when the bad URL came from
        // UrlBuilder or BannerInfoBean.
        try {
            URL spec = new URL(url);
            String path = spec.getPath();
            if (TextUtils.isEmpty(path)) {
                Logger.e(TAG, "invalid format:" + url + ". no path");
            } else {
                Logger.d(TAG, "startPage spec:" + url);
                URL vip = new URL(UrlBuilder.getVipUserUrl());
                String vipPath = vip.getPath();
                String vipbuyPath = new URL(UrlBuilder.getVipBuyUrl()).getPath();
                //忽略简介 (商品详情页)
                String intro = new URL(BannerInfoBean.introductionUrl).getPath();
                Logger.d(TAG, "url : " + url);
                if (path.equals(vipPath)) {
                    //会员 "我的" 页
                } else if (path.equals(vipbuyPath)) {
                    //购买会员
                }
            }
        } catch (MalformedURLException e) {
            Logger.e(TAG, "invalid format:" + url);
        }
    }

    @Override
    public Map getLoginData() {
        // Raw map under the pass_* keys that onLoginChanaged reads back in the same form.
        Map data = new HashMap();
        data.put("pass_bduss", AccountUtils.getInstance().getBduss());
        data.put("pass_display_name", AccountUtils.getInstance().getDisplayUserName());
        data.put("pass_uid", AccountUtils.getInstance().getUid());
        data.put("pass_user_name", AccountUtils.getInstance().getUserName());
        return data;
    }

    @Override
    public void onLoginChanaged(Context context, Map loginData) {

        // loginData must be non-null and hold String values under these keys. An absent key gives
        // a null field, and a non-String value throws ClassCastException.
        String bduss = (String) loginData.get("pass_bduss");
        String displayName = (String) loginData.get("pass_display_name");
        String uid = (String) loginData.get("pass_uid");
        String userName = (String) loginData.get("pass_user_name");

        // bduss 为登录凭证，不写入日志
        Logger.d(TAG, "onLoginChanaged bduss:" + (TextUtils.isEmpty(bduss) ? "empty" : "***"));
        Logger.d(TAG, "onLoginChanaged displayName:" + displayName);
        Logger.d(TAG, "onLoginChanaged uid:" + uid);
        Logger.d(TAG, "onLoginChanaged userName:" + userName);
        // The wallet's names map onto AuthBean fields: the display name goes to osUsername, the
        // user name to passportUname and the uid to bduid.
        AuthBean authBean = new AuthBean();
        authBean.bduss = bduss;
        authBean.osUsername = displayName;
        authBean.passportUname = userName;
        authBean.bduid = uid;
        AccountUtils.getInstance().login(authBean);
    }

    @Override
    public void handlerWalletError(int i) {

    }
}
