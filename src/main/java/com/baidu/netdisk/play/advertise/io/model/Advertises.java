/*
 * Gson target for the advertise list: advertises_info becomes a list of Advertise objects and ver
 * becomes the version string. It sits under the advertises key of AdvertisesCfg, and toString
 * prints null for any missing field.
 */
package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class Advertises implements NoProguard {

    @SerializedName("advertises_info")
    public ArrayList<Advertise> advertises;

    @SerializedName("ver")
    public String version;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Advertises [");
        builder.append(advertises != null ? "advertises=" + advertises + ", " : "null");
        builder.append(version != null ? "version=" + version : "null");
        builder.append("]");
        return builder.toString();
    }

}
