/*
 * Response model for video creation; it reads the created video's id as a long from the video_id
 * key.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

public class CreateVideoResponse extends PlayResponse {
    private static final String TAG = "CreateVideoResponse";

    @SerializedName("video_id")
    public long videoId;

}
