/*
 * Gson fills these public fields from the JSON keys errno and request_id, and a missing key leaves
 * the field at 0.
 */
package com.baidu.netdisk.play.base.network.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class PlayResponse implements NoProguard {

    @SerializedName("errno")
    public int errorCode;

    @SerializedName("request_id")
    public long requestId;

    private static final String TAG = "PlayResponse";

}
