/*
 * Server response whose info array holds VideoDurationMetas records.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * 
 * 获取pcs视频分辨率的返回结果
 *
 */
public class GetPcsVideoResolutionResponse extends BaseNetworkTask {

    private static final String TAG = "GetVideoResolution";

    public VideoDurationMetas[] info;

}
