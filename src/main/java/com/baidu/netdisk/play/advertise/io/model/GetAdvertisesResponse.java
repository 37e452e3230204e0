/*
 * Response type for the advertise list request. Gson follows the JSON path cfg, then advertises,
 * then advertises_info to build the Advertise list, and errno comes from BaseNetworkTask.
 */
package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class GetAdvertisesResponse extends BaseNetworkTask implements NoProguard {
    
    @SerializedName("cfg")
    public AdvertisesCfg cfg;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GetAdvertisesResponse [");
        builder.append(cfg != null ? "cfg=" + cfg + ", " : "null");
        builder.append("errno=");
        builder.append(errno);
        builder.append(", ");
        // Appends the inherited toString, then the class and hash code. getClass() never returns
        // null, so its branch always prints.
        builder.append(super.toString() != null ? "toString()=" + super.toString() + ", " : "null");
        builder.append(getClass() != null ? "getClass()=" + getClass() + ", " : "null");
        builder.append("hashCode()=");
        builder.append(hashCode());
        builder.append("]");
        return builder.toString();
    }

}
