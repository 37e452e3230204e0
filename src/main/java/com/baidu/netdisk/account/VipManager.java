/*
 * Lets callers hear about VIP status changes. The constructor registers a VipChangeReceiver, built
 * with this manager, for ACTION_IS_VIP on the process-local broadcast manager, and
 * sendIsVipBroadcast sends that action there. Answers sent to resultReceiver reach listener
 * through VipResultReceiver.
 */
package com.baidu.netdisk.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 判断是否VIP用户的工具类，并在VIP状态发生变化时获取通知。
 * 
 */
public class VipManager {

    /**
     * vip状态变化监听器
     */
    public interface OnVipStatusChangeListener {

        /**
         * 
         * @param isVip 已经从非VIP变为VIP状态返回true;反之，从VIP变为非VIP状态则返回false;
         */
        public void onVipStatusChanged(boolean isVip);
    }

    /**
     * Package-private so VipResultReceiver can read it; while it is null, incoming results are
     * dropped.
     */
    OnVipStatusChangeListener listener;

    private final Context context;

    private BroadcastReceiver receiver = new VipChangeReceiver(this);
    
    /**
     * VIP查询结果通过此Receiver返回
     */
    final ResultReceiver resultReceiver = new VipResultReceiver(this, new Handler());

    public VipManager(Context context) {
        this.context = context;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                new IntentFilter("com.baidu.netdisk.ACTION_IS_VIP"));
    }

    public void sendIsVipBroadcast() {
        Intent intent = new Intent("com.baidu.netdisk.ACTION_IS_VIP");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
