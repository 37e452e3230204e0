/*
 * Gson target for the version object that GetAdvertiseVersion receives under cfg; its one string
 * field holds the server's advertise version. toString prints null when that field is missing.
 */
package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("serial")
public class AdvertiseVersion implements NoProguard {

    /**
     * 后台服务器返回的版本号
     */
    @SerializedName("advertises")
    public String advertises;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdvertiseVersion [");
        builder.append(advertises != null ? "advertises=" + advertises : "null");
        builder.append("]");
        return builder.toString();
    }

}
