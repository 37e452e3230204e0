/*
 * Gson model for one music entry. Each field is read from the JSON key in its SerializedName, and
 * a missing music_id leaves id at 0.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class DirectorMusic {
    private static final String TAG = "DirectorMusic";

    @SerializedName("type")
    public String type;

    @SerializedName("music_id")
    public int id;

    @SerializedName("music_name")
    public String name;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("url")
    public String url;
}
