/*
 * Gson model that pairs a version number from ver with the tag strings from tags.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectorTagList {
    private static final String TAG = "DirectorTag";

    @SerializedName("ver")
    public int version;

    @SerializedName("tags")
    public ArrayList<String> tags;
}
