/*
 * Fetches download links and durations for the video paths in the intent's EXTRA_PATH extra and
 * sends them to the optional ResultReceiver. fetchVideoFileMetas asks
 * CloudFileApi.getVideoDlinksAndDurations for a Pair: the first element is a list of link strings
 * and the second a list of integer durations. doWork packs the pair into a bundle with code 1. It
 * replies with code 2 and an empty bundle when the extra is missing or the pair is null. Remote
 * and I/O failures are logged and forwarded through ServiceHelper.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Pair;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class GetVideoFileMetaJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public GetVideoFileMetaJob(Context context, Intent intent, ResultReceiver resultReceiver, String accountName) {
        super("GetVideoFileMetaJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountName = accountName;
    }

    @Override
    protected void doWork() {
        if (!this.intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (this.resultReceiver != null)
                this.resultReceiver.send(2, Bundle.EMPTY);

        } else {
            ArrayList<String> paths = this.intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
            try {
                // The raw Pair type drops the generic element types, so both lists are cast back
                // to ArrayList when they are stored in the bundle.
                Pair dlinksAndDurations = fetchVideoFileMetas(paths, this.accountName);
                // This receiver check governs the whole if-else below, so with no receiver nothing
                // is sent, on success or on a null result.
                if (this.resultReceiver != null)
                    if (dlinksAndDurations != null) {
                        Bundle bundle = new Bundle();
                        // The link list is stored under both RESULT and EXTRA_DLINKS, so a
                        // receiver reading either key gets the same list; durations go under
                        // EXTRA_DURATIONS.
                        bundle.putStringArrayList("com.baidu.netdisk.RESULT", (ArrayList) dlinksAndDurations.first);
                        bundle.putStringArrayList("com.baidu.netdisk.EXTRA_DLINKS", (ArrayList) dlinksAndDurations.first);
                        bundle.putIntegerArrayList("com.baidu.netdisk.EXTRA_DURATIONS", (ArrayList) dlinksAndDurations.second);
                        this.resultReceiver.send(1, bundle);
                    } else {
                        this.resultReceiver.send(2, Bundle.EMPTY);
                    }
            } catch (RemoteException e) {
                Logger.logError("GetVideoFileMetaJob", "", e);
                ServiceHelper.sendRemoteError(e, this.resultReceiver);
            } catch (IOException e) {
                Logger.logError("GetVideoFileMetaJob", "", e);
                ServiceHelper.sendNetworkError(e, this.resultReceiver);
            }
        }
    }

    /**
     * Returns null when one of the six caught exceptions is thrown while creating the API client
     * or calling it; RemoteException and IOException propagate to doWork instead.
     */
    Pair<ArrayList<String>, ArrayList<Integer>> fetchVideoFileMetas(List<String> paths,
                                                                    String accountName)
            throws RemoteException, IOException {
        Pair<ArrayList<String>, ArrayList<Integer>> dlinksAndDurations = null;
        try {
            CloudFileApi api = new CloudFileApi(accountName);
            dlinksAndDurations = api.getVideoDlinksAndDurations(paths);
        } catch (KeyManagementException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        } catch (KeyStoreException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        } catch (JSONException e) {
            Logger.logException("GetVideoFileMetaJob", "", e);
        }
        return dlinksAndDurations;
    }
}
