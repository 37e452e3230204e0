/*
 * Reads a list of paths from the intent's EXTRA_PATH extra, fetches their metadata through the
 * inherited getMetaInfo, and reports to the optional ResultReceiver. On success it sends code 1
 * with the GetMetaResponse under RESULT. It sends code 2 with an empty bundle when the extra is
 * missing or no response comes back. Remote and I/O failures are logged and handed to
 * ServiceHelper as remote or network errors.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * All work happens in doWork; the constructor only stores the inputs that doWork reads.
 */
public class GetFileMetaJob extends BaseCloudFileJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public GetFileMetaJob(Context context, Intent intent,
            ResultReceiver resultReceiver, String accountName) {
        super("GetFileMetaJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountName = accountName;
    }

    @Override
    protected void doWork() {
        // A missing extra counts as a failure and no request is made, but an extra holding an
        // empty list still goes to getMetaInfo.
        if (!this.intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (this.resultReceiver != null) {
                this.resultReceiver.send(2, Bundle.EMPTY);
            }
        } else {
            ArrayList<String> paths = this.intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
            try {
                GetMetaResponse response = getMetaInfo(paths, this.accountName);
                // A null receiver means no reply is sent, though the fetch has already run.
                if (this.resultReceiver != null) {
                    if (response != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("com.baidu.netdisk.RESULT", response);
                        this.resultReceiver.send(1, bundle);
                    } else {
                        this.resultReceiver.send(2, Bundle.EMPTY);
                    }
                }
            } catch (RemoteException e) {
                Logger.logError("GetFileMetaJob", "", e);
                ServiceHelper.sendRemoteError(e, this.resultReceiver);
            } catch (IOException e) {
                Logger.logError("GetFileMetaJob", "", e);
                ServiceHelper.sendNetworkError(e, this.resultReceiver);
            }
        }
    }
}
