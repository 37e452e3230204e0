/*
 * Gson model that pairs a video's file id, held as a string, with its dlink.
 */
package com.baidu.netdisk.play.director.network.model;

import com.google.gson.annotations.SerializedName;

public class VideoDlinkInfo {
    private final static String TAG = "VideoDlinkInfo";

    @SerializedName("fs_id")
    public String fsId;

    /*
     * 视频dlink
     */
    @SerializedName("dlink")
    public String dlink;
}
