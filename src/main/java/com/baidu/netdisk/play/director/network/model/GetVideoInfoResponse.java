/*
 * Response for video info: a count and VideoInfo entries from the wire, plus a list of
 * VideoCreateFinishInfo.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetVideoInfoResponse extends PlayResponse {
    private static final String TAG = "GetHotListReponse";

    @SerializedName("video_count")
    public int videoCount;

    @SerializedName("video_list")
    public ArrayList<VideoInfo> videoList;

    /**
     * Has no SerializedName; it stays null until code fills it.
     */
    public ArrayList<VideoCreateFinishInfo> finishInfos;
}
