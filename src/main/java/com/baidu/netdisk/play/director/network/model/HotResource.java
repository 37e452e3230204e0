package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * One resource of the hot topics. A missing key leaves 0 or null.
 */
public class HotResource {
    private static final String TAG = "HotResource";

    @SerializedName("id")
    public long id;

    @SerializedName("title")
    public String title;

    @SerializedName("desc")
    public String desc;

    @SerializedName("url")
    public String url;

    @SerializedName("logo_url")
    public String logoUrl;

    @SerializedName("original_url")
    public String originalUrl;

    @SerializedName("type")
    public int type;
}
