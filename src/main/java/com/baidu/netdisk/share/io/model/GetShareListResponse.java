package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.ArrayList;

/**
 * One page of the files in a share (or in a folder of it).
 */
public class GetShareListResponse extends BaseNetworkTask {

    public ArrayList<CloudFile> list;

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'list':" + (list == null ? "null" : list.size() + " files") + "}";
    }
}
