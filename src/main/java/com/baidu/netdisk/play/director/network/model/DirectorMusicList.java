/*
 * Gson model that pairs a version number from ver with the music entries from music_list.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DirectorMusicList {
    private static final String TAG = "DirectorMusicList";

    @SerializedName("ver")
    public int version;

    @SerializedName("music_list")
    public ArrayList<DirectorMusic> list;
}
