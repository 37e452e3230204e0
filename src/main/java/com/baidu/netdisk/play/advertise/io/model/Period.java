package com.baidu.netdisk.play.advertise.io.model;

import com.baidu.netdisk.kernel.util.NoProguard;

/**
 * Time span in which an advertise may be shown, in seconds since the epoch: begin inclusive, end
 * exclusive.
 */
@SuppressWarnings("serial")
public class Period implements NoProguard {

    /**
     * 开始时间
     */
    public long begin;

    /**
     * 结束时间
     */
    public long end;

    @Override
    public String toString() {
        return "Period [begin=" + begin + ", end=" + end + "]";
    }
}
