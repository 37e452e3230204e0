/*
 * Operations that the proxy calls directly on a plugin object rather than through a temporary
 * activity. Each plugin-taking BaiduWalletPluginManagerProxy method forwards to one of them after
 * its null checks pass.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.android.pay.InitCallBack;
import com.baidu.android.pay.UserInfoQueryListener;

import java.util.Map;

public interface BaiduWalletPluginInterface {
    public long getWalletServiceList(Context context);

    public void getWaitingRecvCount(Context context,
            UserInfoQueryListener queryListener);

    public void getBindCardAmount(Context context,
            UserInfoQueryListener queryListener);

    public void hasNewBalance(Context context, BaiduWalletPluginManagerProxy.IHasBalanceCallback callback);

    public void init(Context context, Map payInport,
            InitCallBack initCallBack);
}
