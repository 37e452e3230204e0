/*
 * Gson wrapper that reads the music list object from the director_music key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeMusic {
    private static final String TAG = "CfgInvokeMusic";

    @SerializedName("director_music")
    public DirectorMusicList music;
}
