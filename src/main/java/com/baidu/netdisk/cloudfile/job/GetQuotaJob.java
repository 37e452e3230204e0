/*
 * Fetches the account's storage quota and returns it through the optional ResultReceiver. doWork
 * calls fetchQuota, which builds a CloudFileApi for the account and calls getQuota. A non-null
 * Quota is sent with code 1 under RESULT; a null one gets code 2 and an empty bundle. Remote and
 * I/O failures are logged and passed to CloudFileServiceHelper as remote or network errors instead
 * of a result code.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.Quota;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Unlike the path-based jobs, this one reads no intent, so the account name is its only input for
 * the request.
 */
class GetQuotaJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final ResultReceiver resultReceiver;

    public GetQuotaJob(Context context, ResultReceiver resultReceiver,String accountName) {
        super("GetQuotaJob");
        this.context=context;
        this.resultReceiver=resultReceiver;
        this.accountName = accountName;
    }

    @Override
    protected void doWork() {
        try {
            Quota quota = fetchQuota(this.accountName);
            if (this.resultReceiver != null) {
                // Null means fetchQuota caught and logged a failure, or the API returned null.
                if (quota == null) {
                    this.resultReceiver.send(2, Bundle.EMPTY);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("com.baidu.netdisk.RESULT", quota);
                    this.resultReceiver.send(1, bundle);
                }
            }
        } catch (RemoteException e) {
            Logger.logError("GetQuotaJob", "", e);
            CloudFileServiceHelper.sendRemoteError(e, this.resultReceiver);
        } catch (IOException e) {
            Logger.logError("GetQuotaJob", "", e);
            CloudFileServiceHelper.sendNetworkError(e, this.resultReceiver);
        }

        return;
    }

    /**
     * Returns the quota directly on success. If any of the six caught exceptions occurs, it is
     * logged and quota is still null at the final return. RemoteException and IOException are
     * declared and reach doWork unchanged.
     */
    Quota fetchQuota(String accountName) throws RemoteException, IOException {
        Quota quota = null;
        try {
            CloudFileApi api = new CloudFileApi(accountName);
            quota = api.getQuota();

            return quota;
        } catch (KeyManagementException e) {
            Logger.logException("GetQuotaJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.logException("GetQuotaJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("GetQuotaJob", "", e);
        } catch (KeyStoreException e) {
            Logger.logException("GetQuotaJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.logException("GetQuotaJob", "", e);
        } catch (JSONException e) {
            Logger.logException("GetQuotaJob", "", e);
        }

        return quota;
    }

}
