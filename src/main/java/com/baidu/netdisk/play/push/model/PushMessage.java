package com.baidu.netdisk.play.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * 推送消息
 */
public class PushMessage {

    //消息类型：
    //  1. 视频导演创建视频任务完成
    @SerializedName ("msgType")
    public int msgType;
}
