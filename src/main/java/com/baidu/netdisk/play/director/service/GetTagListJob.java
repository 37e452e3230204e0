/*
 * Brings the local director tag list up to date with the server's version and reports the outcome.
 * doWork sends the stored TAG_LIST_VERSION to the server through getTagListVersion. When the reply
 * names a non-zero version, it downloads that tag list with getTagList and writes it to
 * DirectorDbHelper2. The new version number is stored in AnonymousConfigStorage only after the
 * database save succeeds. The receiver gets code 1 or 2 depending only on the version check, and
 * remote or network exceptions go to the DirectorRequester error senders.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.CfgInvokeTagResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetTagListJob extends BaseDirectorJob {

    private static final String TAG = "GetTagListJob";

    public GetTagListJob(String name, Context baseContext, Intent intent, ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        //get version
        int localVersion = AnonymousConfigStorage.getInstance().getInt("TAG_LIST_VERSION");

        try {
            CfgInvokeVersionResponse response = getTagListVersion(accessToken,localVersion);
            // A reply version of 0 skips the download, and the job still reports code 1 below as
            // long as cfgObject was present.
            if (response != null && response.cfgObject != null && response.cfgObject.tagListVersion != 0) {
                int version = response.cfgObject.tagListVersion;

                // The download asks for the server's version, not the local one.
                CfgInvokeTagResponse response1 = getTagList(accessToken,version);
                if (response1 != null &&
                        response1.cfgObject != null &&
                        response1.cfgObject.tag != null &&
                        response1.cfgObject.tag.tags != null) {
                    // The database helper is opened for the current account's BDUSS from
                    // AccountUtils.
                    DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
                    // The version is stored only when saveTags returns true; after a failed save
                    // the old version stays, so the next run asks for the same list again.
                    if (dbHelper.saveTags(response1.cfgObject.tag.tags, true)) {
                        //save tag list version
                        AnonymousConfigStorage.getInstance().putInt("TAG_LIST_VERSION", version);
                        AnonymousConfigStorage.getInstance().commit();
                    }
                }
            }
            if (resultReceiver != null) {
                // Only the version check decides the code. A reply with a cfgObject gives 1 even
                // if the tag download returned null or the save failed, and a null reply or a
                // missing cfgObject gives 2.
                if (response != null && response.cfgObject != null) {
                    resultReceiver.send(1,Bundle.EMPTY);
                } else {
                    resultReceiver.send(2,Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            // Here the error is logged before it is sent, so the log entry exists even if the
            // sender throws.
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendNetworkError(e, resultReceiver);
        }
    }

    /**
     * Sends one director_tags pair holding the local version as text, so version 5 goes out as
     * "5". Security-setup and JSON errors are logged and give null, which doWork reports as code
     * 2.
     */
    private CfgInvokeVersionResponse getTagListVersion(String accessToken, int version)
            throws RemoteException, IOException {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        BasicNameValuePair pair = new BasicNameValuePair("director_tags",String.valueOf(version));
        nameValuePairs.add(pair);
        try {
            return new DirectorApi(accessToken).checkVersionConfig(nameValuePairs);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Returns null for the same caught exceptions, and doWork then skips the save without changing
     * the result code.
     */
    private CfgInvokeTagResponse getTagList(String accessToken, int version)
            throws RemoteException, IOException {
        try {
            return new DirectorApi(accessToken).fetchTagConfig(version);
        } catch (JSONException e) {
            Logger.d(TAG,e.getMessage(),e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG,e.getMessage(),e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG,e.getMessage(),e);
        } catch (KeyManagementException e) {
            Logger.d(TAG,e.getMessage(),e);
        } catch (KeyStoreException e) {
            Logger.d(TAG,e.getMessage(),e);
        }
        return null;
    }
}
