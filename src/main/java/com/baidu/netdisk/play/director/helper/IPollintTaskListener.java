/*
 * PollingScheduler calls this each polling round with its level and the delay that came before it.
 */
package com.baidu.netdisk.play.director.helper;

public interface IPollintTaskListener {
    
    public void onPolling(int pollingType, long mNormalPollingTime);
    
}
