/*
 * Holds the version number of each config section. Each key matches the key that a section wrapper
 * uses, but here it maps to an int, and a key missing from the JSON leaves the field at 0.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class DirectorConfigVersion {
    private static final String TAG = "DirectorConfigVersion";

    @SerializedName("director_tags")
    public int tagListVersion;

    @SerializedName("director_theme")
    public int themeListVersion;

    @SerializedName("director_music")
    public int musicListVersion;

    @SerializedName("director_weiboshare")
    public int weiboshareContentVersion;

    @SerializedName("director_localmusic_limit")
    public int localmusicLimitVersion;
}
