/*
 * Response for the tag config: its cfg key maps to a wrapper holding the tag list, and it adds no
 * success check of its own.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeTagResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeVersionResponse";

    @SerializedName("cfg")
    public CfgInvokeTag cfgObject;

}
