/*
 * Gson model for the VIP tips block: a version string and a list of Tip entries, with a toString
 * for logging.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VipTips implements NoProguard{
    
    @SerializedName("ver")
    public String version;
    
    /**
     * This field has no SerializedName, so Gson matches it by its field name, "tips".
     */
    public ArrayList<Tip> tips;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VipTips [");
        // The ", " separator follows only a non-null tips list, so when both fields are null the
        // output is "VipTips [nullnull]".
        if (tips != null) {
            builder.append("tips=").append(tips).append(", ");
        } else {
            builder.append("null");
        }
        if (version != null) {
            builder.append("version=").append(version);
        } else {
            builder.append("null");
        }
        builder.append("]");
        return builder.toString();
    }
    
}
