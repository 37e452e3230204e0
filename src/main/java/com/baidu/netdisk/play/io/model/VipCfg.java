/*
 * Top-level VIP configuration read by Gson, whose "vip" key holds the VipTips block; toString is
 * for logging.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

/**
 * vip配置信息
 */
public class VipCfg implements NoProguard {

    @SerializedName("vip")
    public VipTips tipsCfg;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VipCfg [");
        // A missing "vip" block prints as "VipCfg [null]".
        if (tipsCfg != null) {
            builder.append("tipsCfg=").append(tipsCfg);
        } else {
            builder.append("null");
        }
        builder.append("]");
        return builder.toString();
    }
}
