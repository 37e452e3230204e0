/*
 * Gson-mapped product list response: "product_infos" fills infoList and "currenttime" fills
 * serverCurrentTime, a long.
 */
package com.baidu.netdisk.account.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductInfoListResponse extends BaseNetworkTask {

    @SerializedName("product_infos")
    public ArrayList<ProductInfo> infoList;

    @SerializedName("currenttime")
    public long serverCurrentTime;

    @Override
    public String toString() {
        // Leaves out the infoList part entirely when the list is null, so the output still reads
        // cleanly.
        return "ProductInfoListResponse ["
                + (infoList != null ? "infoList=" + infoList + ", " : "")
                + "serverCurrentTime=" + serverCurrentTime + "]";
    }

}
