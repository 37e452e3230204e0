/*
 * Calls DirectorApi.countVideoPlay for one video and reports the outcome, without reading or
 * writing any local state. doWork reads the video ID from the intent, calls sendPlayCount and
 * sends code 1 when it returns normally. Remote errors become remote-error results through
 * DirectorRequester. IO errors, including key store, TLS and JSON errors wrapped by sendPlayCount,
 * become network-error results.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 点赞 －－云端
 */
public class DoAddPraiseJob extends BaseDirectorJob{

    private static final String TAG = "DoAddPraiseJob";

    public DoAddPraiseJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
                          String accessToken) {
        super(jobName, context, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // The ID is not checked, so an absent extra sends 0 straight to the server call.
        long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
        try {
            sendPlayCount(accessToken, vid);
            if(null != resultReceiver){
                // Code 1 is sent only after sendPlayCount returns without a remote or IO error.
                resultReceiver.send(1, null);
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
     * 向服务器发送点赞结果
     *
     * @param bduss
     * @param vid
     */
    /* package */void sendPlayCount(String bduss, long vid) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are logged and passed on as IOException, so the caller
        // reports an error for them.
        try {
            // A fresh DirectorApi is built from the caller's token on each call.
            DirectorApi directorApi = new DirectorApi(bduss);
            directorApi.countVideoPlay(vid);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
            // IOException(Throwable) keeps the original exception as the cause and uses the
            // cause's toString as its message.
            throw new IOException(e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e);
        }
    }
}
