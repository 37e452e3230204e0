/*
 * Response for the share text config, read from the cfg key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeWeiboShareResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeWeiboShareContentResponse";

    @SerializedName("cfg")
    public CfgInvokeWeiboShareContent cfgObject;

    /**
     * True only when cfg, its share object and the content string are all non-null. An empty
     * string still counts as success.
     */
    public boolean isResponseSuccess() {
        return (cfgObject != null && cfgObject.weiboShare != null && cfgObject.weiboShare.content != null);
    }

}
