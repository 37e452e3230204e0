/*
 * Fetches one folder of a share, named by the file id in EXTRA_FILE_SHARE_ID, and reports the
 * result to the receiver. The user id, share id and private key are trimmed with
 * GetShareListJob.trim, and the file id is passed as it is. ShareFileApi.listFolderByFid does the
 * request. A remote or I/O failure is handed to ServiceHelper with the receiver, and the job then
 * ends. Key-store, SSL and JSON failures are only logged, which leaves the list null and sends
 * code 2.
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
 * Lists the folder EXTRA_FILE_SHARE_ID (a file id) of a share. Code 1 carries the CloudFile list
 * under "com.baidu.netdisk.RESULT"; code 2 means no list came back.
 */
class GetShareListByRootPathAndFileShareIdJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    public GetShareListByRootPathAndFileShareIdJob(Context context, Intent intent, ResultReceiver resultReceiver,
            String account) {
        super("GetShareListByRootPathAndFileShareIdJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        // trim returns null and "" unchanged and strips surrounding whitespace from anything else,
        // so " 123 " becomes "123".
        String uk = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_UK"));
        String shareId = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        String key = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY"));
        String fileId = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_SHARE_ID");
        // This stays null when one of the logged-only exceptions below is thrown, and a null list
        // leads to code 2.
        List<CloudFile> files = null;
        try {
            files = new ShareFileApi(account).listFolderByFid(uk, shareId, fileId, key);
        } catch (RemoteException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
            // Returning here keeps the receiver from also getting code 2 after the error report.
            return;
        } catch (IOException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            return;
        } catch (KeyManagementException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
        } catch (JSONException e) {
            Logger.info("GetShareListByRootPathAndFileShareIdJob", "", e);
        }
        // Without a receiver the request still runs but its result is dropped.
        if (resultReceiver != null) {
            if (files == null) {
                resultReceiver.send(2, Bundle.EMPTY);
            } else {
                Bundle result = new Bundle();
                // putParcelableArrayList needs an ArrayList, and listFolderByFid returns a List,
                // so the entries are copied into a new one.
                result.putParcelableArrayList("com.baidu.netdisk.RESULT", new ArrayList<CloudFile>(files));
                resultReceiver.send(1, result);
            }
        }
    }
}
