/*
 * Keeps a cached local-music-limit configuration in step with the server by comparing a stored
 * version number. doWork reads the last applied version from AnonymousConfigStorage and asks the
 * server for the current one through requestLocalMusicVersion. Only when that version is non-zero
 * does it fetch the matching config with requestLocalMusicLimit, save it, and store the new
 * version. The receiver gets code 1 on success and code 2 when the version reply is missing or the
 * fetch fails. Both request helpers turn key-store, TLS and JSON errors into null, while network
 * and server errors escape to doWork's catches.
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
import com.baidu.netdisk.play.director.network.model.CfgInvokeLocalMusicLimitResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetLocalMusicLimitJob extends BaseDirectorJob {

    private static final String TAG = "GetLocalMusicLimitJob";

    public GetLocalMusicLimitJob(String accessToken, Context context, Intent intent, ResultReceiver resultReceiver, String action) {
        super(accessToken, context, intent, resultReceiver, action);
    }

    @Override
    protected void doWork() {
        // The key name is used as it stands and must match the putInt below. The stored value is
        // what gets sent to the server as the client's current version.
        int version = AnonymousConfigStorage.getInstance().getInt("KEY_LOCAL_MUSIC_LINMIT_VERSION");

        // success starts true, so a version reply of 0 leaves it untouched and reports code 1
        // without fetching anything.
        boolean success = true;
        try {
            CfgInvokeVersionResponse versionResponse = requestLocalMusicVersion(accessToken, version);
            if (versionResponse != null && versionResponse.cfgObject != null) {
                int newVersion = versionResponse.cfgObject.localmusicLimitVersion;
                // No comparison with the stored version is made here; any non-zero reply triggers
                // a fetch. For example, stored 3 and reply 5 fetches version 5 and then stores 5.
                if (newVersion != 0) {
                    CfgInvokeLocalMusicLimitResponse musicResponse = requestLocalMusicLimit(accessToken, newVersion);
                    if (musicResponse == null || !musicResponse.isResponseSuccess()) {
                        success = false;
                    } else {
                        // The config is saved before the version is written. If anything throws
                        // before the commit, the old version stays stored and the next run asks
                        // for the config again.
                        musicResponse.cfgObject.info.saveCfg();

                        //更新版本信息
                        AnonymousConfigStorage.getInstance().putInt("KEY_LOCAL_MUSIC_LINMIT_VERSION", newVersion);
                        AnonymousConfigStorage.getInstance().commit();
                    }
                }
            } else {
                success = false;
            }

            // A null version reply or a failed fetch sends 2. RemoteException and IOException skip
            // this and go through sendRemoteError or sendNetworkError instead.
            if (resultReceiver != null) {
                if (success) {
                    resultReceiver.send(1, Bundle.EMPTY);
                } else {
                    resultReceiver.send(2, Bundle.EMPTY);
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

    private CfgInvokeVersionResponse requestLocalMusicVersion(String accessToken, int version)
            throws RemoteException, IOException {
        // The list holds exactly one pair, and its name tells checkVersionConfig which config's
        // version is being checked.
        ArrayList<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>(1);
        paramList.add(new BasicNameValuePair("director_localmusic_limit", String.valueOf(version)));
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.checkVersionConfig(paramList);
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
        // Reached only after one of the caught setup or parse errors; doWork then treats the null
        // reply as failure and sends code 2.
        return null;
    }

    /**
     * Follows the same null-on-setup-or-parse-failure rule as requestLocalMusicVersion. doWork
     * treats null as failure.
     */
    private CfgInvokeLocalMusicLimitResponse requestLocalMusicLimit(String accessToken, int version)
            throws RemoteException, IOException {
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.fetchLocalMusicLimitConfig(version);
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
}
