/*
 * Looks up the download link for one video and reports it through the job's ResultReceiver. doWork
 * reads the file id, video id and user id from extras and calls getVideoDlink, which makes one
 * DirectorApi call. With a receiver attached, the first entry's dlink is sent as code 1. A null or
 * empty reply becomes an IOException, and it and any RemoteException go to the matching
 * DirectorRequester error senders.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetVideoDlinkResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 获取视频dlink路径
 */
public class GetVideoDlinkJob2 extends BaseDirectorJob {

    private static final String TAG = "GetVideoDlinkJob";

    public GetVideoDlinkJob2(String name, Context baseContext, Intent intent,
                            ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // Missing ids read as 0 and are sent to the server as they are.
        long fsid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_FSID",0);
        long videoId = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID",0);
        long uk = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK",0);
        try {
            GetVideoDlinkResponse response = getVideoDlink(accessToken,fsid,videoId,uk);
            // Without a receiver the reply is not checked and nothing is sent, even when it is
            // null.
            if (resultReceiver != null) {
                if (response == null || response.list == null || response.list.isEmpty()) {
                    // This exception has no message, so the error sender and the log get a null
                    // message for this case.
                    throw new IOException();
                }
                Bundle bundle = new Bundle();
                // Only the first entry is used; if the reply lists three links, the ones at index
                // 1 and 2 are ignored.
                bundle.putString("com.baidu.netdisk.play.director.extra.EXTRA_DLINK",response.list.get(0).dlink);
                resultReceiver.send(1,bundle);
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
     * Security-setup and JSON errors are logged and give null. With a receiver attached, doWork
     * turns that null into a network error.
     */
    GetVideoDlinkResponse getVideoDlink(String accessToken, long fsid, long videoId, long uk)
            throws RemoteException, IOException {
        // Stays null when a caught exception fires.
        GetVideoDlinkResponse response = null;
        try {
            response = new DirectorApi(accessToken).getVideoDlink(fsid,videoId,uk);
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
        return response;
    }
}
