package com.baidu.wallet.api;

import android.content.Context;

import java.util.Map;

/**
 * What the host offers the wallet: its login state, its login flow and its pages.
 */
public interface IWalletListener {
    boolean isLogin();

    String getLoginToken();

    int getLoginType();

    void login(ILoginBackListener listener);

    void startPage(String url);

    Map getLoginData();

    void onLoginChanaged(Context context, Map loginData);

    void handlerWalletError(int interfaceId);
}
