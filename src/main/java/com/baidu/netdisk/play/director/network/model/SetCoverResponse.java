/*
 * Gson model for the reply to setting or resetting a custom cover, carrying the new cover's file
 * id, MD5 and URL beside PlayResponse's fields.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

/**
 * 自定义/重设封面
 */
public class SetCoverResponse extends PlayResponse {
    private final static String TAG = "CoverResponse";

    /**
     * Kept as a String here, unlike the long fsId used in VideoInfo.
     */
    @SerializedName("cover_fsid")
    public String mCoverFsid;

    @SerializedName("cover_md5")
    public String mCoverMd5;

    @SerializedName("cover_url")
    public String mCoverUrl;
}
