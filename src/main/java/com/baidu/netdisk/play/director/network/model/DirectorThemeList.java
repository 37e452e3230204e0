/*
 * Gson model that pairs a version number from ver with the theme entries from theme_list.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectorThemeList {
    private static final String TAG = "DirectorThemeList";

    @SerializedName("ver")
    public int version;

    @SerializedName("theme_list")
    public ArrayList<DirectorTheme> list;
}
