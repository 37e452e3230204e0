/*
 * Holds the parsed result of a file management request: an array of per-operation results, a task
 * id and the limit on operations per request. It also carries the errno inherited from
 * BaseNetworkTask.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.Arrays;

/**
 * 文件管理接口返回的数据实体对象定义
 */
public class ManageResponse extends BaseNetworkTask {
    
    /**
     * 一次性提交filemanager操作的条数限制
     */
    public int num_limit;
    
    /**
     * 文件管理接口返回的详细结果信息对象，包含多个独立操作的结果信息
     */
    public InfoResponse[] info;
    public long taskid;

    /**
     * 文件管理接口返回的整体结果信息描述
     */
    @Override
    public String toString() {
        // When info is null, the info part is left out entirely, so the text shows only errno and
        // taskid.
        return "{'errno':" + errno + " taskid:" + taskid + (info == null ? "" : ", 'info':" + Arrays.toString(info))
                + "}";
    }

}
