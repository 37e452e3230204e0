/*
 * Response for the theme config, read from the cfg key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeThemeResponse extends PlayResponse {
    private static final String TAG = "CfgInvokeVersionResponse";

    @SerializedName("cfg")
    public CfgInvokeTheme cfgObject;

    /**
     * True only when cfg, its theme object and the theme list all exist and the list passes
     * CollectionUtils.isNotEmpty.
     */
    public boolean isResponseSuccess() {
        return (cfgObject != null && cfgObject.theme != null && CollectionUtils.isNotEmpty(cfgObject.theme.list));
    }

}
