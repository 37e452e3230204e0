/*
 * Holds one diff page: the next cursor, whether more pages follow, and the entries. DiffParser
 * nulls the entries after storing them.
 */
package com.baidu.netdisk.cloudimage.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

public class DiffResponse2 extends BaseNetworkTask {
    public String cursor;
    @SerializedName("has_more")
    public boolean hasMore;
    @SerializedName("list")
    public DiffFileInfo[] items;
}
