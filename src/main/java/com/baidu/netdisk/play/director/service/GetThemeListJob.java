/*
 * Brings the local director theme list up to date with the server's version and reports the
 * outcome. doWork sends the stored THEME_LIST_VERSION through getThemeListVersion. A non-zero
 * version in the reply leads to a getThemeList download, a DirectorDbHelper2 save, and only then
 * to storing the new version in AnonymousConfigStorage. Unlike the tag job, the download and the
 * save also decide the result: a local success flag, cleared by any failed step, picks code 1 or
 * 2. Remote and network exceptions go to the DirectorRequester error senders.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.CfgInvokeThemeResponse;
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

public class GetThemeListJob extends BaseDirectorJob {

    private static final String TAG = "GetThemeListJob";

    public GetThemeListJob(String name, Context baseContext, Intent intent,
                           ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // Starts true, and only the failure branches below clear it, so a server version of 0
        // still counts as success.
        boolean success = true;

        int localVersion = AnonymousConfigStorage.getInstance().getInt("THEME_LIST_VERSION");
        try {
            CfgInvokeVersionResponse response = getThemeListVersion(accessToken,localVersion);

            // A null reply or a missing cfgObject gives code 2 with no download.
            if (response != null && response.cfgObject != null) {
                int version = response.cfgObject.themeListVersion;

                // Version 0 means nothing to fetch; success stays true and the receiver gets code
                // 1.
                if (version != 0) {
                    CfgInvokeThemeResponse response1 = getThemeList(accessToken, version);
                    // A null reply or one that fails isResponseSuccess clears the flag and leaves
                    // the stored version unchanged.
                    if (response1 != null && response1.isResponseSuccess()) {
                        // This helper is built from the access token.
                        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(accessToken);
                        // When the server reports version 7 and the download works but saveThemes
                        // returns false, the job reports code 2 and the stored version keeps its
                        // old value.
                        if (dbHelper.saveThemes(response1.cfgObject.theme.list, true)) {
                            //save theme list version
                            AnonymousConfigStorage.getInstance().putInt("THEME_LIST_VERSION", version);
                            AnonymousConfigStorage.getInstance().commit();
                        } else {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                }
            } else {
                success = false;
            }

            // Without a receiver the outcome is dropped, but a successful save and version update
            // have already been done.
            if (resultReceiver != null) {
                if (success) {
                    resultReceiver.send(1,Bundle.EMPTY);
                } else {
                    resultReceiver.send(2,Bundle.EMPTY);
                }
            }
        } catch (RemoteException e) {
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.d(TAG, e.getMessage(), e);
            DirectorRequester.sendNetworkError(e, resultReceiver);
        }
    }

    /**
     * Sends one director_theme pair holding the local version as text, so version 3 goes out as
     * "3". Security-setup and JSON errors give null, which doWork reports as code 2.
     */
    private CfgInvokeVersionResponse getThemeListVersion(String accessToken, int version)
            throws RemoteException, IOException {
        ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
        BasicNameValuePair pair = new BasicNameValuePair("director_theme",String.valueOf(version));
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
     * Security-setup and JSON errors are logged and give null, which doWork reports as code 2.
     */
    private CfgInvokeThemeResponse getThemeList(String accessToken, int version)
            throws RemoteException, IOException {
        try {
            return new DirectorApi(accessToken).fetchThemeConfig(version);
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
