/*
 * Carries one batch of incremental changes: a cursor, changed CloudFile entries keyed by string,
 * and the has_more and reset flags.
 */
package com.baidu.netdisk.cloudfile.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;

import java.util.Map;

/**
 * 获取差量数据的返回协议
 *
 */
public class DiffResponse extends BaseNetworkTask {

    /**
     * 增量数据在服务器端的游标
     */
    public String cursor;
    public Map<String, CloudFile> entries;
    /**
     * 是否还有更多diff数据
     */
    public boolean has_more;
    /**
     * 是否需要重置
     */
    public boolean reset;

}
