/*
 * Response for a page of hot videos: a count from video_count and the VideoInfo entries from
 * video_list.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotListResponse extends PlayResponse {
    private static final String TAG = "GetHotListResponse";

    @SerializedName("video_count")
    public int videoCount;

    @SerializedName("video_list")
    public ArrayList<VideoInfo> videoList;

    /**
     * Unlike the other fields, this one has no SerializedName; it stays false until code sets it.
     */
    public boolean firstPageChanged;
}
