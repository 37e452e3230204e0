/*
 * Plain model holding an action string and a mime type mapped from the JSON key mime_type.
 */
package com.baidu.netdisk.play.io.model;

import com.google.gson.annotations.SerializedName;

public class LaunchAppData {
    public String action;
    // 播放文件的时候传来的播放的文件类型(视频 音频等)
    @SerializedName("mime_type")
    public String mimeType;

}
