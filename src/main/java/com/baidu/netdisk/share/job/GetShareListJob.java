/*
 * Lists a share for the receiver: its top level when no directory is given, otherwise every page
 * of that directory. doWork reads the extras and trims all of them except the directory.
 * fetchShareList chooses the mode and swallows key-store, SSL and JSON failures as null. Remote
 * and I/O failures pass through fetchShareList to doWork, which hands them to ServiceHelper
 * without sending code 1 or 2. trim is package-visible and is also used by the job that lists a
 * folder by file id.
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
 * Lists a share: its top level, or with EXTRA_DIRECTORY every page of that folder of it. Code 1
 * carries the CloudFile list under "com.baidu.netdisk.RESULT"; code 2 means no list came back.
 */
class GetShareListJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    public GetShareListJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("GetShareListJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        String uk = trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_UK"));
        String shareId = trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID"));
        String key = trim(intent.getStringExtra("com.baidu.netdisk.EXTRA_PRIVAETE_KEY"));
        String dir = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        try {
            // The result is null only after a logged-only failure, or when the root listing itself
            // gave null. An empty directory gives an empty list and therefore code 1 with no
            // entries.
            ArrayList<CloudFile> files = fetchShareList(uk, shareId, dir, key);
            if (resultReceiver != null) {
                if (files == null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                } else {
                    Bundle result = new Bundle();
                    result.putParcelableArrayList("com.baidu.netdisk.RESULT", files);
                    resultReceiver.send(1, result);
                }
            }
        } catch (RemoteException e) {
            Logger.info("GetShareListJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.info("GetShareListJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
        }
    }

    /**
     * Key-store, SSL and JSON failures are logged and give null. A folder is read page by page
     * (from 1) until a page comes back empty or the job is cancelled.
     */
    ArrayList<CloudFile> fetchShareList(String uk, String shareId, String dir, String key)
            throws RemoteException, IOException {
        try {
            ShareFileApi api = new ShareFileApi(account);
            // A null or empty directory means the share's top level, fetched in one call with no
            // paging.
            if (TextUtils.isEmpty(dir)) {
                List<CloudFile> root = api.listRootPage(uk, shareId, key);
                return root == null ? null : new ArrayList<CloudFile>(root);
            }
            ArrayList<CloudFile> files = new ArrayList<CloudFile>();
            // Cancellation is checked before each page request, and a cancel ends the loop with
            // the pages already read. For example, pages of 100 and 100 entries followed by an
            // empty page 3 give 200 entries after three requests.
            for (int page = 1; !isCancelled(); page++) {
                ArrayList<CloudFile> pageFiles = api.listDirPage(dir, page, uk, shareId, key);
                // A null page is treated like an empty one: paging stops and the earlier pages are
                // kept.
                if (pageFiles == null || pageFiles.isEmpty()) {
                    break;
                }
                files.addAll(pageFiles);
            }
            return files;
        } catch (KeyManagementException e) {
            Logger.info("GetShareListJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("GetShareListJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("GetShareListJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("GetShareListJob", "", e);
        } catch (JSONException e) {
            Logger.info("GetShareListJob", "", e);
        }
        // This is reached only after one of the five logged exceptions above.
        return null;
    }

    /**
     * Null and "" pass through untouched, so callers may still hand null on to the API.
     */
    static String trim(String value) {
        return TextUtils.isEmpty(value) ? value : value.trim();
    }
}
