/*
 * Gson wrapper that maps the advertises key to an Advertises object, linking
 * GetAdvertisesResponse.cfg to the advertise list. toString prints null when that object is
 * missing.
 */
package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class AdvertisesCfg implements NoProguard {

    @SerializedName("advertises")
    public Advertises advertisesCfg;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdvertisesCfg [");
        builder.append(advertisesCfg != null ? "advertisesCfg=" + advertisesCfg : "null");
        builder.append("]");
        return builder.toString();
    }
}
