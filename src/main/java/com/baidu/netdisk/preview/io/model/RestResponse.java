/*
 * Common fields of a REST reply, which Gson maps from request_id, error_code and error_msg.
 */
package com.baidu.netdisk.preview.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

/**
 * @Description: a base of REST response
 */
public class RestResponse extends BaseNetworkTask {
    private static final String TAG = "Rest";

    @SerializedName("request_id")
    public long requestId;

    /**
     * Stays 0 when the key is absent; QuerySInfoParser throws on any non-zero value.
     */
    @SerializedName("error_code")
    public int errorCode;

    @SerializedName("error_msg")
    public String errorMsg;

    @Override
    public String toString() {
        return "request_id:" + requestId + ",error_code:" + errorCode
                + ",error_msg:" + errorMsg;
    }

}
