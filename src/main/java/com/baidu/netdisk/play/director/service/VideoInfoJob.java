/*
 * Fetches video information for the ids carried by an intent and reports the outcome to a result
 * receiver. doWork reads the check flag and the id array from the intent, then passes them with
 * the inherited accessToken to requestVideoInfo, which calls DirectorApi. On success it sends code
 * 1 with a bundle. Remote and network failures are handed to DirectorRequester, which reports them
 * to the same receiver, and are then logged.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetVideoInfoResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 查询视频信息及创建视频任务的结果
 */
public class VideoInfoJob extends BaseDirectorJob {

    private static final String TAG = "GetVideoInfoJob";

    public VideoInfoJob(String bduss, Context context, Intent intent, ResultReceiver receiver, String domain) {
        super(bduss, context, intent, receiver, domain);
    }

    @Override
    protected void doWork() {
        // An absent extra counts as false, so a plain info query is made.
        boolean isChecking = intent.getBooleanExtra("com.baidu.netdisk.play.director.extra.EXTRA_CHECK_CREATING", false);
        // Null when the extra is absent; it is passed on unchanged.
        long[] ids = intent.getLongArrayExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID");
        try {
            GetVideoInfoResponse response = requestVideoInfo(accessToken, ids, isChecking);
            // A null response, a nonzero errorCode or no receiver means no callback is sent at
            // all.
            if (resultReceiver != null && response != null && response.errorCode == 0) {
                Bundle data = new Bundle();
                // Finish infos are attached only while checking creation and when both lists are
                // present; otherwise code 1 still goes out with an empty bundle.
                if (isChecking && response.videoList != null && response.finishInfos != null) {
                    data.putParcelableArrayList("com.baidu.netdisk.RESULT", response.finishInfos);
                }
                resultReceiver.send(1, data);
            }
        } catch (RemoteException e) {
            // The error reaches the receiver before it is logged.
            DirectorRequester.sendRemoteError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        } catch (IOException e) {
            DirectorRequester.sendNetworkError(e, resultReceiver);
            Logger.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * Key, algorithm and JSON failures are logged and yield null, so doWork sends nothing. Only
     * RemoteException and IOException reach the caller.
     */
    GetVideoInfoResponse requestVideoInfo(String bduss, long[] ids, boolean isChecking)
            throws RemoteException, IOException {
        GetVideoInfoResponse response = null;
        try {
            DirectorApi api = new DirectorApi(bduss);
            response = api.getVideoInfo(ids, isChecking);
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
