// Stand-in for the passport sign-in SDK (com.baidu.sapi2), which no Maven registry serves.
// Answer of an account service call: code 0 is success.
package com.baidu.sapi2.shell.response;

public class SapiResponse {

    public int errorCode;
    public String errorMsg;

    public SapiResponse(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
