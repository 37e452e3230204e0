/*
 * Gson holder for one member tier's privileges, holding only the cloud-unzip size limits under the
 * "clound_unzip" key.
 */
package com.baidu.netdisk.account.model;

import com.google.gson.annotations.SerializedName;

public class CfgConfigMemberPrivilege {
    @SerializedName("clound_unzip")
    public CfgConfigCloudUnzip mCloundUnZip;
}
