/*
 * Response for the music config, read from the cfg key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeMusicResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeVersionResponse";

    @SerializedName("cfg")
    public CfgInvokeMusic cfgObject;

    /**
     * True only when cfg, its music object and the music list all exist and the list passes
     * CollectionUtils.isNotEmpty.
     */
    public boolean isResponseSuccess() {
        return (cfgObject != null && cfgObject.music != null && CollectionUtils.isNotEmpty(cfgObject.music.list));
    }

}
