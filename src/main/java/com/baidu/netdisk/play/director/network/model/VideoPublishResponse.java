/*
 * Gson model for the reply to publishing a video, adding only the share short link to
 * PlayResponse's fields.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class VideoPublishResponse extends PlayResponse {
    private final static String TAG = "VideoPublishResponse";

    //  分享短链信息
    @SerializedName("shorturl")
    public String shortUrl;
}
