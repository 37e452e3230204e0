/*
 * Gson wrapper whose single field reads the local music limit object from the
 * director_localmusic_limit key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class CfgInvokeLocalMusicLimit {
    private static final String TAG = "CfgInvokeLocalMusicLimit";

    @SerializedName("director_localmusic_limit")
    public CfgInvokeLocalMusicLimitInfo info;
}
