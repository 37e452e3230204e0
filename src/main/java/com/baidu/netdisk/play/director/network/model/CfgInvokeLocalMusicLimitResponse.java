/*
 * Response for the local music limit config, read from the cfg key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeLocalMusicLimitResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeWeiboShareContentResponse";

    @SerializedName("cfg")
    public CfgInvokeLocalMusicLimit cfgObject;

    /**
     * True only when the cfg and limit objects both exist and both maxima are positive. The minima
     * are not checked, so a durationMax of 0 or a missing size_max gives false.
     */
    public boolean isResponseSuccess() {
        return (cfgObject != null && cfgObject.info != null && cfgObject.info.durationMax > 0 && cfgObject.info.sizeMax > 0);
    }

}
