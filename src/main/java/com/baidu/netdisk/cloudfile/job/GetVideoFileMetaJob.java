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

/**
 * For the intent's EXTRA_PATH list, fetches download links together with durations and sends them
 * as string and integer lists in one bundle with code 1.
 */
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
        // A missing path extra sends code 2 with an empty bundle, without any request.
        if (!this.intent.hasExtra("com.baidu.netdisk.EXTRA_PATH")) {
            if (this.resultReceiver != null)
                this.resultReceiver.send(2, Bundle.EMPTY);

        } else {
            ArrayList<String> localArrayList = this.intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
            try {
                Pair localPair = fetchVideoFileMetas(localArrayList, this.accountName);
                // This unbraced check covers the whole if/else below, so with a null receiver a
                // successful result is dropped.
                if (this.resultReceiver != null)
                    if (localPair != null) {
                        Bundle localBundle = new Bundle();
                        // The Pair is used raw, so these casts are unchecked. first holds the
                        // String list and second holds the Integer list, as fetchVideoFileMetas
                        // declares.
                        localBundle.putStringArrayList("com.baidu.netdisk.RESULT", (ArrayList) localPair.first);
                        localBundle.putStringArrayList("com.baidu.netdisk.EXTRA_DLINKS", (ArrayList) localPair.first);
                        localBundle.putIntegerArrayList("com.baidu.netdisk.EXTRA_DURATIONS", (ArrayList) localPair.second);
                        this.resultReceiver.send(1, localBundle);
                    } else {
                        this.resultReceiver.send(2, Bundle.EMPTY);
                    }
            } catch (RemoteException localRemoteException) {
                Logger.logError("GetVideoFileMetaJob", "", localRemoteException);
                ServiceHelper.sendRemoteError(localRemoteException, this.resultReceiver);
            } catch (IOException localIOException) {
                Logger.logError("GetVideoFileMetaJob", "", localIOException);
                ServiceHelper.sendNetworkError(localIOException, this.resultReceiver);
            }
        }
    }

    /**
     * Returns null when key, key store or algorithm setup, ClientProtocolException or JSON parsing
     * fails, after logging. RemoteException and other IOExceptions propagate to run, where they
     * become remote or network errors.
     */
    Pair<ArrayList<String>, ArrayList<Integer>> fetchVideoFileMetas(List<String> paramList,
                                                                    String paramString)
            throws RemoteException, IOException {
        Pair<ArrayList<String>, ArrayList<Integer>> localPair = null;
        try {
            CloudFileApi localCloudFileApi = new CloudFileApi(paramString);
            localPair = localCloudFileApi.getVideoDlinksAndDurations(paramList);
        } catch (KeyManagementException localKeyManagementException) {
            Logger.logException("GetVideoFileMetaJob", "", localKeyManagementException);
        } catch (UnrecoverableKeyException localUnrecoverableKeyException) {
            Logger.logException("GetVideoFileMetaJob", "", localUnrecoverableKeyException);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            Logger.logException("GetVideoFileMetaJob", "", localNoSuchAlgorithmException);
        } catch (KeyStoreException localKeyStoreException) {
            Logger.logException("GetVideoFileMetaJob", "", localKeyStoreException);
        } catch (ClientProtocolException localClientProtocolException) {
            Logger.logException("GetVideoFileMetaJob", "", localClientProtocolException);
        } catch (JSONException localJSONException) {
            Logger.logException("GetVideoFileMetaJob", "", localJSONException);
        }
        return localPair;
    }
}
