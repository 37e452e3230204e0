/*
 * Gson model for four local music limits; saveCfg copies them into AnonymousConfigStorage.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.google.gson.annotations.SerializedName;

public class CfgInvokeLocalMusicLimitInfo {
    private static final String TAG = "CfgInvokeLocalMusicLimit";

    @SerializedName("duration_min")
    public int durationMin;

    @SerializedName("duration_max")
    public int durationMax;

    @SerializedName("size_min")
    public int sizeMin;

    @SerializedName("size_max")
    public int sizeMax;

    /**
     * Writes each limit under its own LOCAL_MUSIC_* key, then calls commit once after all four
     * puts. A limit missing from the JSON is stored as 0, because Gson leaves an absent int field
     * at its default.
     */
    public void saveCfg() {
        AnonymousConfigStorage.getInstance().putInt("LOCAL_MUSIC_DURATION_MIN", durationMin);
        AnonymousConfigStorage.getInstance().putInt("LOCAL_MUSIC_DURATION_MAX", durationMax);
        AnonymousConfigStorage.getInstance().putInt("LOCAL_MUSIC_SIZE_MIN", sizeMin);
        AnonymousConfigStorage.getInstance().putInt("LOCAL_MUSIC_SIZE_MAX", sizeMax);
        AnonymousConfigStorage.getInstance().commit();
    }

}
