/*
 * Gson wrapper that reads the tag list object from the director_tags key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeTag {
    private static final String TAG = "CfgInvokeTagResponse";

    @SerializedName("director_tags")
    public DirectorTagList tag;
}
