package com.baidu.netdisk.play.advertise;

/**
 * 广告显示的管理者
 */
public interface IAdvertiseShowManageable {

    /**
     * 注册广告显示的监听器
     *
     * @param listener 广告显示的监听器
     */
    void registerListener(AdvertiseShowManager.IOnAdvertiseShowListener listener);

    /**
     * 注销广告显示的监听器
     *
     * @param listener 广告显示的监听器
     */
    boolean unregisterListener(AdvertiseShowManager.IOnAdvertiseShowListener listener);
}
