/*
 * Runs as a background job that asks the share API to copy files of a share into the account, then
 * reports through the ResultReceiver. The uk, share id and password extras go through
 * GetShareListJob.trim first, and null paths or an empty destination end the job at once with code
 * 2. Remote and network errors are handed to ServiceHelper and end the job. Key-store and JSON
 * failures are only logged, so results stays null and code 2 with an empty bundle follows.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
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
 * Saves files of a share (EXTRA_PATH, paths inside the share) into the account's directory
 * EXTRA_DEST. Code 1 when every file was saved; code 2 with the per-file results under
 * "com.baidu.netdisk.RESULT" and the first file errno under "com.baidu.netdisk.ERROR" when some
 * were not, or with an empty bundle when no answer came back.
 */
class FileTransferJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    /**
     * The account ShareFileApi is built with, so the transfer is made for it.
     */
    private final String account;

    private final ResultReceiver resultReceiver;

    public FileTransferJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("FileTransferJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        String dest = intent.getStringExtra("com.baidu.netdisk.EXTRA_DEST");
        String uk = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_UK"));
        String shareId = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        String key = GetShareListJob.trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY"));
        if (paths == null || TextUtils.isEmpty(dest)) {
            if (resultReceiver != null) {
                resultReceiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        // Stays null when one of the logged-only exceptions below is caught; the null check after
        // the catches turns that into code 2.
        List<InfoResponse> results = null;
        try {
            results = new ShareFileApi(account).transferFiles(paths, dest, uk, shareId, key);
        } catch (RemoteException e) {
            // These two failures report through ServiceHelper and return, so the code 1 or code 2
            // sending below never runs for them.
            Logger.info("FileTransferJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
            return;
        } catch (IOException e) {
            Logger.info("FileTransferJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            return;
        } catch (KeyManagementException e) {
            Logger.info("FileTransferJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("FileTransferJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("FileTransferJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("FileTransferJob", "", e);
        } catch (JSONException e) {
            Logger.info("FileTransferJob", "", e);
        }
        // With no receiver there is nobody to tell, so the results are not examined.
        if (resultReceiver == null) {
            return;
        }
        if (results == null) {
            resultReceiver.send(2, Bundle.EMPTY);
            return;
        }
        // Only the first nonzero errno is kept, and null entries count as saved. For example,
        // errnos 0, 12, 31 give ERROR 12 while all three results still go under RESULT. An empty
        // list leaves errno at 0 and sends code 1.
        int errno = 0;
        for (InfoResponse info : results) {
            if (info != null && info.errno != 0) {
                errno = info.errno;
                break;
            }
        }
        if (errno == 0) {
            resultReceiver.send(1, Bundle.EMPTY);
        } else {
            Bundle result = new Bundle();
            // putParcelableArrayList takes an ArrayList, so the List from the API is copied into
            // one.
            result.putParcelableArrayList("com.baidu.netdisk.RESULT", new ArrayList<InfoResponse>(results));
            result.putInt("com.baidu.netdisk.ERROR", errno);
            resultReceiver.send(2, result);
        }
    }
}
