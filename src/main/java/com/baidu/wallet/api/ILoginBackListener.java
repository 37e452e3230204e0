package com.baidu.wallet.api;

/**
 * Result of a host login asked for by the wallet.
 */
public interface ILoginBackListener {
    void onFail(int statusCode, String msg);

    void onSuccess(int loginType, String bduss);
}
