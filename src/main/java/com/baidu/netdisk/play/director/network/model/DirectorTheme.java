/*
 * Gson model for one theme entry. Each field is read from the JSON key in its SerializedName, and
 * a missing int key leaves that field at 0.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectorTheme {
    private static final String TAG = "DirectorTheme";

    @SerializedName("theme_id")
    public int id;

    @SerializedName("default_music_id")
    public int defaultMusicId;

    @SerializedName("theme_name")
    public String nameUrl;

    @SerializedName("default_music_name")
    public String defaultMusicName;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("hot_type")
    public int hotType;

    /**
     * A boxed Integer list, so a JSON null element stays null in the list and fails only when it
     * is unboxed.
     */
    @SerializedName("recommend_music")
    public ArrayList<Integer> recommendMusicIds;

    @SerializedName("video_url")
    public String videoUrl;
}
