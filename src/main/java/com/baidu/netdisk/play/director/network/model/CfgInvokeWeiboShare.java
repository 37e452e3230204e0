/*
 * Gson model holding the share text string read from the content key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeWeiboShare {
    private static final String TAG = "CfgInvokeWeiboShare";

    @SerializedName("content")
    public String content;
}
