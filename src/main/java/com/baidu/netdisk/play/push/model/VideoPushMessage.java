/*
 * Gson model that adds the video_id field to the base message.
 */
package com.baidu.netdisk.play.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * 视频消息
 */
public class VideoPushMessage extends PushMessage{
    @SerializedName ("video_id")
    public long videoId;
}
