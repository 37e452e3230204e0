/*
 * Gson target for the purchase-info reply: the "purchase" JSON object fills mPurchaseInfo, while
 * PurchaseInfoParser checks the errno field inherited from BaseNetworkTask.
 */
package com.baidu.netdisk.play.order.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.baidu.netdisk.kernel.util.NoProguard;
import com.google.gson.annotations.SerializedName;

public class GetOrderInfoResponse extends BaseNetworkTask implements NoProguard {
    private static final String TAG = "GetOrderInfoResponse";

    @SerializedName("purchase")
    public PurchaseInfoBean mPurchaseInfo;
}
