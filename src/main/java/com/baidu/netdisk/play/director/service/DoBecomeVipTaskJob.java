/*
 * Calls VideoIoApi.becomeVip with the current time, a fixed value and the user ID from the intent,
 * then reports the outcome. sendBecomeVip returns true after a normal call and false after logging
 * a key store, TLS or JSON error. doWork turns true into code 1 with an empty Bundle and false
 * into a network error. Remote and IO errors propagate out of sendBecomeVip and are reported as
 * remote or network errors.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.io.api.VideoIoApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 调用成为会员后回调
 */
public class DoBecomeVipTaskJob extends BaseDirectorJob{

    private static final String TAG = "DoBecomeVipTaskJob";

    public DoBecomeVipTaskJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
                              String accessToken) {
        super(jobName, context, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        try {
            // An absent extra gives null, which is passed on unchanged.
            String userId  =  intent.getStringExtra("com.baidu.netdisk.play.director.extra.EXTRA_USER_ID");
            // The current argument is fixed here rather than read from the intent.
            boolean result = sendBecomeVip(accessToken, 11, userId);
                // A false result (key store, TLS or JSON error) is reported as a network error.
                if (null != resultReceiver && result) {
                Bundle resultBundle = new Bundle();
                resultReceiver.send(1, resultBundle);
            } else if (!result) {
                // A new IOException stands for the logged error, whose original exception is not
                // passed on.
                DirectorRequester.sendNetworkError(new IOException("becomeVip failed"), resultReceiver);
            }
        } catch (RemoteException e) {
            DirectorRequester.sendRemoteError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        } catch (IOException e) {
            DirectorRequester.sendNetworkError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns true only when becomeVip returns; remote and IO errors propagate to doWork.
     */
    boolean sendBecomeVip(String bduss, int current, String userId) throws RemoteException, IOException {
        try {
            VideoIoApi directorApi = new VideoIoApi(bduss);
            // The timestamp is taken at call time, in milliseconds since the epoch.
            directorApi.becomeVip(System.currentTimeMillis(), current, userId);
            return true;
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
        }
        return false;
    }
}
