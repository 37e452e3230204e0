/*
 * Base response for calls whose JSON carries request_id and errno. Success means errno equals
 * zero, and the subclasses here add their own payloads and Parcel support.
 */
package com.baidu.netdisk.play.io.model;

import com.google.gson.annotations.SerializedName;

public class CloudP2PResponse {
    private static final String TAG = "CloudP2PResponse";
    public static final int NO_ERROR = 0;
    @SerializedName("request_id")
    public long mRequestId;
    @SerializedName("errno")
    public int mErrorCode;

    public boolean isSuccess() {
        return mErrorCode == NO_ERROR;
    }

    @Override
    public String toString() {
        return "request_id:" + mRequestId + "," + "error_code:" + mErrorCode;
    }
}
