package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where the video plugin is downloaded from. A failure is told by errno; url is null when absent.
 */
public class VideoPluginDownloadUrlResponse {
    private static final String TAG = "VideoPluginDownloadUrlResponse";

    @SerializedName("errno")
    public int errno;

    @SerializedName("url")
    public String url;
}
