package com.baidu.netdisk.account;

/**
 * vip状态变化监听器
 */
public interface VipManager$OnVipStatusChangeListener {
    
    /**
     * 
     * @param isVip 已经从非VIP变为VIP状态返回true;反之，从VIP变为非VIP状态则返回false;
     */
    public void onVipStatusChanged(boolean isVip);
}
