/*
 * Per-user flags read by Gson from the getuinfo reply; GetUInfoParser turns an ltExFlag of 1 into
 * 2.
 */
package com.baidu.netdisk.cloudimage.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

public class UserInfo extends BaseNetworkTask {
    @SerializedName("lt_flag")
    public int ltFlag;

    @SerializedName("lt_ex_flag")
    public int ltExFlag;

}
