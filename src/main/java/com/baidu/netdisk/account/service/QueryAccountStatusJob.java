package com.baidu.netdisk.account.service;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.io.AccountApi;
import com.baidu.netdisk.account.io.parser.AccountQueryParser;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;

/**
 * Queries the account's status on the server and stores its VIP status. A change is broadcast and
 * reported to the receiver with code 1 and the new status; an unchanged status reports nothing.
 */
class QueryAccountStatusJob extends BaseJob {

    private static final String TAG = "QueryAccountStatusJob";

    private final Context context;

    private final ResultReceiver resultReceiver;

    private final String bduss;

    QueryAccountStatusJob(Context context, ResultReceiver resultReceiver, String bduss) {
        super(TAG);
        this.context = context;
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        int status;
        try {
            status = new AccountApi(bduss).queryAccountStatus();
        } catch (Exception e) {
            // NetworkTask passes IOException, RemoteException and JSONException on unchecked.
            Logger.warn(TAG, "", e);
            AccountBroadcaster.sendError(e, resultReceiver);
            return;
        }

        AccountUtils account = AccountUtils.getInstance();
        // The answer belongs to the account that asked; after a logout or a switch it is dropped.
        if (!bduss.equals(account.getBduss())) {
            Logger.debug(TAG, "account changed, status dropped");
            return;
        }
        boolean isVip = AccountQueryParser.STATUS_VIP == status;
        if (account.isVip() == isVip) {
            return;
        }
        account.setVip(isVip);
        AccountBroadcaster.broadcastVipChanged(context);
        if (resultReceiver != null) {
            Bundle data = new Bundle();
            data.putBoolean("com.baidu.netdisk.RESULT", isVip);
            resultReceiver.send(1, data);
        }
    }
}
