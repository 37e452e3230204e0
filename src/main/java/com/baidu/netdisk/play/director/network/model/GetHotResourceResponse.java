/*
 * Response with a total count from total and HotResource entries from list.
 */
package com.baidu.netdisk.play.director.network.model;

import com.baidu.netdisk.play.base.network.model.PlayResponse;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetHotResourceResponse extends PlayResponse {
    private static final String TAG = "GetHotListReponse";

    @SerializedName("total")
    public int total;

    @SerializedName("list")
    public ArrayList<HotResource> resourcesList;
}
