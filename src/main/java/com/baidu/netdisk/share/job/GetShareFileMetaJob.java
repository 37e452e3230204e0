/*
 * Runs as a background job that fetches one shared file's meta through ShareFileApi and reports it
 * to the ResultReceiver. The uk and share id are trimmed by GetShareListJob.trim before the
 * request, while the path is passed on unchanged and unchecked. Remote and network errors go to
 * ServiceHelper and end the job. Key-store and JSON failures are only logged and leave the file
 * null, which is sent as code 2.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.share.io.ShareFileApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Reads the meta of the shared file EXTRA_PATH. Code 1 carries the CloudFile under
 * "com.baidu.netdisk.RESULT"; code 2 means none came back.
 */
class GetShareFileMetaJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    /**
     * The receiver may be null, and the account is what ShareFileApi is built with for the
     * request.
     */
    public GetShareFileMetaJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("GetShareFileMetaJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        String uk = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_UK"));
        String shareId = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        // Null until the API returns; a logged-only exception keeps it null, which becomes code 2
        // below.
        CloudFile file = null;
        try {
            file = new ShareFileApi(account).getFileMeta(path, uk, shareId);
        } catch (RemoteException e) {
            Logger.info("GetShareFileMetaJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
            return;
        } catch (IOException e) {
            Logger.info("GetShareFileMetaJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            return;
        } catch (KeyManagementException e) {
            Logger.info("GetShareFileMetaJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("GetShareFileMetaJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("GetShareFileMetaJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("GetShareFileMetaJob", "", e);
        } catch (JSONException e) {
            Logger.info("GetShareFileMetaJob", "", e);
        }
        // A null receiver means nobody waits for the result, so nothing is sent; unlike
        // FileTransferJob, no extra is checked before the request.
        if (resultReceiver != null) {
            if (file == null) {
                resultReceiver.send(2, Bundle.EMPTY);
            } else {
                Bundle result = new Bundle();
                // The CloudFile is stored as a Parcelable under this key, so it has to be read
                // back from the bundle as one.
                result.putParcelable("com.baidu.netdisk.RESULT", file);
                resultReceiver.send(1, result);
            }
        }
    }
}
