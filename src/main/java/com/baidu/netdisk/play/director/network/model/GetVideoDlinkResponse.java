/*
 * Response whose list key holds the VideoDlinkInfo entries.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetVideoDlinkResponse extends PlayResponse {
    private static final String TAG = "GetVideoDlinkResponse";

    @SerializedName("list")
    public ArrayList<VideoDlinkInfo> list;
}
