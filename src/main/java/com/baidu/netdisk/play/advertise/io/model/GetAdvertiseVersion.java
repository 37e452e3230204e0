/*
 * Response type for the advertise version request. It inherits the common network task fields from
 * BaseNetworkTask, and Gson fills cfg from the cfg key, whose advertises string is the version.
 * toString omits cfg when it is null.
 */
package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class GetAdvertiseVersion extends BaseNetworkTask implements NoProguard {
    @SerializedName("cfg")
    public AdvertiseVersion cfg;
    
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetAdvertiseVersion [");
        builder.append(cfg != null ? "cfg=" + cfg : "");
        builder.append("]");
        return builder.toString();
    }

}
