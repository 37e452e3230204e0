/*
 * Runs on the scheduler's high queue: it calls AccountApi with the given token and turns the
 * answer into a ResultReceiver code.
 */
package com.baidu.netdisk.account.service;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.io.AccountApi;
import com.baidu.netdisk.account.io.model.AccountThirdInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;

/**
 * Fetches the third-party account info of a token. Code 1 carries the AccountThirdInfo; code 2
 * is sent for a failed request or a non-zero errno, which goes under "com.baidu.netdisk.ERROR".
 */
class GetAccountThirdInfoJob extends BaseJob {

    private static final String TAG = "GetAccountThirdInfoJob";

    private final ResultReceiver resultReceiver;

    private final String bduss;

    GetAccountThirdInfoJob(ResultReceiver resultReceiver, String bduss) {
        super(TAG);
        this.resultReceiver = resultReceiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        AccountThirdInfo info;
        try {
            // Any exception is handed to sendError, which copes with a null receiver itself.
            info = new AccountApi(bduss).getAccountThirdInfo();
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
            AccountBroadcaster.sendError(e, resultReceiver);
            return;
        }
        // Without a receiver the result has nowhere to go, because nothing here is stored.
        if (resultReceiver == null) {
            return;
        }
        Bundle data = new Bundle();
        // Example: errno -6 sends code 2 with ERROR = -6; a null info sends code 2 with an empty
        // bundle.
        if (info != null && info.errno == 0) {
            data.putParcelable("com.baidu.netdisk.RESULT", info);
            resultReceiver.send(1, data);
        } else {
            if (info != null) {
                data.putInt("com.baidu.netdisk.ERROR", info.errno);
            }
            resultReceiver.send(2, data);
        }
    }
}
