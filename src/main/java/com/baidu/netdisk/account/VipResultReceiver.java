/*
 * Passes VIP query results to the owning VipManager's listener on the given Handler's thread,
 * reading the flag stored under com.baidu.netdisk.RESULT.
 */
package com.baidu.netdisk.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class VipResultReceiver extends ResultReceiver {

    final VipManager owner;

    VipResultReceiver(VipManager owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);

        // Only result code 1 carries a status; other codes, or a missing listener, are ignored.
        if (owner.listener != null && resultCode == 1) {
            boolean isVip = resultData.getBoolean("com.baidu.netdisk.RESULT");
            owner.listener.onVipStatusChanged(isVip);
        }
    }
}
