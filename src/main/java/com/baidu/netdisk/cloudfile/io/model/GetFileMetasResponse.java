/*
 * Server response whose info array holds VideoFileMetas records.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * 
 * 文件元数据的返回结果
 *
 */
public class GetFileMetasResponse extends BaseNetworkTask {
    public VideoFileMetas[] info;
}
