/*
 * Gson wrapper that reads the share text object from the director_weiboshare key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeWeiboShareContent {
    private static final String TAG = "CfgInvokeWeiboShareContent";

    @SerializedName("director_weiboshare")
    public CfgInvokeWeiboShare weiboShare;
}
