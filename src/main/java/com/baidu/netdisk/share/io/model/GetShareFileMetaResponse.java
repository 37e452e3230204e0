/*
 * Holds the reply for one shared file's meta; its string form logs the errno and the file's path
 * instead of the whole file.
 */
package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * The meta of one shared file.
 */
public class GetShareFileMetaResponse extends BaseNetworkTask {

    public CloudFile info;

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'info':" + (info == null ? "null" : info.path) + "}";
    }
}
