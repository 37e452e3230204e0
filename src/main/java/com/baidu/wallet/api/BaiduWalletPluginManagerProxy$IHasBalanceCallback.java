package com.baidu.wallet.api;

/**
 * Called by the plugin with the result of a hasNewBalance query.
 */
public interface BaiduWalletPluginManagerProxy$IHasBalanceCallback 
{
    public abstract void onResult(boolean hasBalance);
}
