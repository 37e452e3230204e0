package com.baidu.netdisk.share.io.model;

import com.baidu.netdisk.cloudfile.io.model.VideoDurationMetas;
import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * The meta of a shared video, of which its duration is read.
 */
public class GetDlinkVideoResolutionResponse extends BaseNetworkTask {

    public VideoDurationMetas info;

    @Override
    public String toString() {
        return "{'errno':" + errno + ", 'info':" + info + "}";
    }
}
