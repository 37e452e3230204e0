/*
 * Server response holding one directory's CloudFile entries; toString prints each entry, or "null"
 * when list is null.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.Arrays;

/**
 * 获取指定目录的列表返回结果
 *
 */
public class GetDirectoryFileListResponse extends BaseNetworkTask {

    public CloudFile[] list;

    @Override
    public String toString() {
        return "GetDirectoryFileListResponse [list=" + Arrays.toString(list)
                + "]";
    }

}
