/*
 * Gson model for a video list reply, holding the video count and the list of VideoInfo entries
 * beside the fields inherited from PlayResponse.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

// 视频列表返回结果
public class GetVideoListResponse extends PlayResponse {
    private final static String TAG = "GetVideoListResponse";

    // 视频个数
    @SerializedName("video_count")
    public int videoCount;

    /**
     * Stays null when the JSON has no video_list key, because Gson leaves absent fields unset.
     */
    @SerializedName("video_list")
    public ArrayList<VideoInfo> videoList;
}
