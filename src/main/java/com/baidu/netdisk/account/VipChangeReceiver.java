/*
 * Broadcast receiver that, for any intent it gets, asks AccountBroadcaster to refresh VIP info and
 * hands over the VipManager's resultReceiver to take the result.
 */
package com.baidu.netdisk.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.account.service.AccountBroadcaster;

/**
 * 收到广播，去更新
 *
 */
class VipChangeReceiver extends BroadcastReceiver{

    final VipManager vipManager;

    VipChangeReceiver(VipManager vipManager) {
        this.vipManager = vipManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Neither the action nor the extras are read here, so the intent filter used at
        // registration decides what triggers a refresh.
        AccountBroadcaster.refreshVipInfo(context, vipManager.resultReceiver);
    }
}
