// Stands in for the wallet SDK's request callback (com.baidu.wallet.core.beans.IBeanResponseCallback).
package com.baidu.wallet.core.beans;

public interface IBeanResponseCallback {
    void onBeanExecFailure(int beanId, int errorCode, String errorMessage);

    void onBeanExecSuccess(int beanId, IBeanResponse response, String responseBody);
}
