/*
 * Callback run on the timer's thread once a TimeoutTimer's delay has elapsed.
 */
package com.baidu.netdisk.transfer.transmitter.util;

/**
 * simple定时器完成指定时间后的回调处理
 *
 */
public abstract class TimeoutListener {

    public abstract void onTimeout();

}
