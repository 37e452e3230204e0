// Stands in for the wallet SDK's request base (com.baidu.wallet.core.beans.BaseBean). No wallet
// service is in this build, so execBean fails with "service not available"; answers reach the
// callback on the main thread.
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.core.utils.ResUtils;

import java.util.List;

public abstract class BaseBean {
    protected Context mContext;

    private volatile IBeanResponseCallback mRspCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseBean(Context context) {
        mContext = context;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    public void destroyBean() {
        mRspCallback = null;
    }

    public abstract void execBean();

    public abstract List generateRequestParam();

    public abstract int getBeanId();

    public abstract String getUrl();

    /**
     * The wallet's servers are not in this build (no bean has a url), so every request answers
     * "service not available".
     */
    protected void execBean(Class responseClass) {
        notifyFailure(BeanConstants.ERROR_NOT_AVAILABLE,
                ResUtils.getString(mContext, "wallet_base_service_not_available"));
    }

    protected void notifySuccess(final IBeanResponse response, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback callback = mRspCallback;
                if (callback != null) {
                    callback.onBeanExecSuccess(getBeanId(), response, body);
                }
            }
        });
    }

    protected void notifyFailure(final int errorCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback callback = mRspCallback;
                if (callback != null) {
                    callback.onBeanExecFailure(getBeanId(), errorCode, message);
                }
            }
        });
    }
}
