/*
 * Background job that queries one torrent's details and reports the outcome through a
 * ResultReceiver. doWork reads the path and type extras, calls PreviewServiceHelper, and sends
 * code 1 with the parcelled response. It sends code 2 with an empty bundle when there is no
 * response or the torrent lists more than 1000 files. Remote and network errors are logged and
 * forwarded through ServiceHelper, while the helper's other failures arrive here as a null
 * response.
 */
package com.baidu.netdisk.preview.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.preview.io.model.QuerySInfoResponse;

import java.io.IOException;

/**
 * @Description 种子文件预览
 *
 */
class GetSInfoJob extends BaseJob {

    private final Intent intent;

    private final Context context;

    private final ResultReceiver resultReceiver;

    private final String account;

    public GetSInfoJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("GetSInfoJob");

        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        String source_path = intent.getStringExtra("com.baidu.netdisk.extra.PATH");
        // Type defaults to 0 when the extra is missing.
        int type = intent.getIntExtra("com.baidu.netdisk.extra.TYPE", 0);

        try {
            PreviewServiceHelper pHelper = new PreviewServiceHelper();
            QuerySInfoResponse response = pHelper.querySInfo(account, source_path, type);
            // With no receiver the query still runs, but its result is dropped.
            if (resultReceiver != null) {
                if (response != null) {
                    // A torrent with 1000 files or fewer is sent in full; one with 1001 files is
                    // refused with the same code as a failed query.
                    if (response.torrentInfo != null && response.torrentInfo.files != null &&
                            response.torrentInfo.files.size() > 1000) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    } else {
                        Bundle result = new Bundle();
                        result.putParcelable("com.baidu.netdisk.RESULT",
                                response);
                        resultReceiver.send(1, result);
                    }
                } else {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            Logger.error("GetSInfoJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.error("GetSInfoJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
        }
    }
}
