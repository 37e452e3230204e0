/*
 * Server response listing one category's files as CloudFile objects.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

/**
 * 获取类型文件目录列表的返回结果
 *
 */
public class GetCategoryFileListResponse extends BaseNetworkTask {

    public CloudFile[] info;
}
