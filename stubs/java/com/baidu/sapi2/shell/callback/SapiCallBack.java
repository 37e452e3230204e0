// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Result of an account service call; every method is called on the main thread.
package com.baidu.sapi2.shell.callback;

import com.baidu.sapi2.shell.response.SapiResponse;

public interface SapiCallBack<R extends SapiResponse> {

    void onSuccess(R response);

    void onNetworkFailed();

    void onSystemError(int code);
}
