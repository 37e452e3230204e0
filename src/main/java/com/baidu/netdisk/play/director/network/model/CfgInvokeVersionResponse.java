/*
 * Response whose cfg key carries one int per config section, in the shape DirectorConfigVersion
 * defines, instead of the sections themselves.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeVersionResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeVersionResponse";

    @SerializedName("cfg")
    public DirectorConfigVersion cfgObject;

}
