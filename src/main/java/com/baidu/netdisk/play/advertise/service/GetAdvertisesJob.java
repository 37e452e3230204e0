/*
 * Background job that brings the stored advertise data up to date. It reads the local version from
 * AnonymousConfigStorage and asks the server for the latest one. Only when the server version
 * parses as a larger integer does it fetch the config as provider operations, apply them in one
 * batch and then record the new version. Outcomes go to the optional ResultReceiver as code 1 for
 * up to date or updated, and code 2 for a failed fetch or apply. Network-layer remote and IO
 * errors go through ServiceHelper's error senders instead.
 */
package com.baidu.netdisk.play.advertise.service;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.advertise.io.AdvertiseConfigRequest;
import com.baidu.netdisk.play.advertise.provider.AdvertiseContract;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Class representing a job to fetch advertise data from network.
 * 
 */
public class GetAdvertisesJob extends BaseJob {

    private static final String TAG = "GetAdvertisesJob";

    private final Context context;

    private final Intent intent;

    private final ResultReceiver resultReceiver;

    /**
     * Sent with both server requests, the version check and the config fetch.
     */
    private final String userId;

    public GetAdvertisesJob(Context context, Intent intent, ResultReceiver resultReceiver,
            String userId) {
        super("GetAdvertisesJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.userId = userId;
    }

    @Override
    protected void doWork() {
        AnonymousConfigStorage configStorage = AnonymousConfigStorage.getInstance();
        // With no stored version, the default "0" means any positive server version leads to a
        // fetch.
        String localVersion = configStorage.getString("KEY_ADVERTISES_VERSION", "0");

        try {
            String netVersion = fetchLatestVersion(userId, localVersion);

            // nothing to update unless the server reports a newer version
            try {
                // Example: with local "3", a server version of "3" or "2" sends 1 and stops, while
                // "4" continues; an empty or null server version, which includes a check that
                // failed with a caught exception, is also reported as 1.
                if (TextUtils.isEmpty(netVersion)
                        || Integer.valueOf(netVersion) <= Integer.valueOf(localVersion)) {
                    if (null != resultReceiver) {
                        resultReceiver.send(1, Bundle.EMPTY);
                    }
                    return;
                }
            } catch (NumberFormatException e) {
                // A version that is not an integer, whether local or server, is logged and
                // reported as 1 too, so no fetch happens.
                Logger.error(TAG, "", e);
                if (null != resultReceiver) {
                    resultReceiver.send(1, Bundle.EMPTY);
                }
                return;
            }

            ArrayList<ContentProviderOperation> operations = parseAdvertiseOperations(userId, netVersion);
            // null means the config request failed with one of the exceptions
            // parseAdvertiseOperations catches, and it is reported as 2.
            if (null == operations) {
                if (null != resultReceiver) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
            } else {
                try {
                    // The batch is applied before the version is saved, so if applying throws, the
                    // old version stays stored and the next run fetches again.
                    context.getContentResolver().applyBatch(AdvertiseContract.AUTHORITY, operations);
                    configStorage.putString("KEY_ADVERTISES_VERSION", netVersion);
                    configStorage.commit();
                    if (null != resultReceiver) {
                        resultReceiver.send(1, Bundle.EMPTY);
                    }

                } catch (RemoteException e) {
                    Logger.error(TAG, "", e);
                    if (null != resultReceiver) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                } catch (OperationApplicationException e) {
                    Logger.error(TAG, "", e);
                    if (null != resultReceiver) {
                        resultReceiver.send(2, Bundle.EMPTY);
                    }
                }
            }
        } catch (com.baidu.netdisk.kernel.net.exception.RemoteException e) {
            Logger.warn(TAG, "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.warn(TAG, "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
        }
    }

    /**
     * Fetch latest version of advertises config.
     *
     * @return latest version
     */
    private String fetchLatestVersion(String userId, String localVersion)
            throws com.baidu.netdisk.kernel.net.exception.RemoteException, IOException {

        // Stays null when a key, algorithm or JSON exception is caught, which doWork treats as
        // nothing to update.
        String result = null;
        try {
            result = new AdvertiseConfigRequest(userId).checkAdvertises(localVersion);
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * Fetch the advertise config of the given version and build provider operations from it.
     *
     * @return the operations, or null if the request failed
     */
    public ArrayList<ContentProviderOperation> parseAdvertiseOperations(String userId, String latestVersion)
            throws com.baidu.netdisk.kernel.net.exception.RemoteException, IOException {
        // Stays null on the same caught exceptions, which doWork reports as code 2;
        // RemoteException and IOException propagate to doWork.
        ArrayList<ContentProviderOperation> operations = null;

        try {
            operations = new AdvertiseConfigRequest(userId).fetchAdvertiseText(latestVersion);
        } catch (KeyManagementException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.error(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return operations;
    }
}
