/*
 * Response to claiming storage from an activity: total and used are longs, and the maximum, top,
 * is kept as a string.
 */
package com.baidu.netdisk.play.io.model;

import com.baidu.netdisk.kernel.net.BaseResponse;

/**
 * 文件注释：云巴活动领空间结果
 * 
 * 
 */
public class ReceiveActivityResponse extends BaseResponse {

    private static final String TAG = "ActivityResponse";

    /**
     * 注释：当前总获得空间
     */
    public long total;
    /**
     * 注释：已使用的空间
     */
    public long used;
    /**
     * 注释：总空间最大值
     */
    public String top;
}
