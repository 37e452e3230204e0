/*
 * Fetches meta information for the paths in EXTRA_PATH through getMetaInfo and inserts the
 * returned entries into the provider for the account. It replies with code 1 after the insert, or
 * code 2 when the response or its info is null. Remote and network errors are forwarded through
 * ServiceHelper.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.util.ArrayList;

class GetFileMetaInsertDBJob extends BaseCloudFileJob {
    private final Intent intent;
    private final Context context;
    private final ResultReceiver receiver;
    private final String account;

    public GetFileMetaInsertDBJob(final Context context, final Intent intent,
                                  final ResultReceiver receiver, String account) {
        super("GetFileMetaInsertDBJob");
        this.context = context;
        this.intent = intent;
        this.receiver = receiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        GetMetaResponse response;
        try {
            response = getMetaInfo(paths, account);
            // Only null is rejected; an empty info array goes on to insertCloudFiles and is
            // reported as success.
            if (response == null || response.info == null) {
                if (receiver != null) {
                    receiver.send(2, Bundle.EMPTY);
                }
                return;
            }
            Logger.debug("GetFileMetaInsertDBJob", "fileSize=" + response.info.length);
            CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
            helper.insertCloudFiles(context, response.info);
            if (receiver != null) {
                // Sent only after insertCloudFiles returns, so the receiver hears of success only
                // once the insert call has completed.
                receiver.send(1, Bundle.EMPTY);
            }
        } catch (RemoteException e) {
            Logger.warn("GetFileMetaInsertDBJob", "", e);
            ServiceHelper.sendRemoteError(e, receiver);
        } catch (IOException e) {
            Logger.warn("GetFileMetaInsertDBJob", "", e);
            ServiceHelper.sendNetworkError(e, receiver);
        }
    }
}
