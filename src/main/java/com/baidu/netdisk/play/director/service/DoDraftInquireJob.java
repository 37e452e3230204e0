/*
 * Sends a draft decision for a video to the server and returns the resulting short URL. doWork
 * reads the video ID and a status value, then calls requestDraftInquiry, which passes them to
 * DirectorApi.scoreVideo. When errorCode is 0, it sends code 1 with response.shortUrl. Key store,
 * TLS and JSON errors come back as null and are reported as code 2, while remote and IO errors go
 * to DirectorRequester.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.VideoPublishResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 草稿视频，确定保存
 *
 */
public class DoDraftInquireJob extends BaseDirectorJob {

    private static final String TAG = "DoDraftInquireJob";
	
	public DoDraftInquireJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
            String accessToken) {
	    super(jobName, context, intent, resultReceiver, accessToken);
    }

	@Override
    protected void doWork() {
	    // 视频对应的voide_id
	    long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
	    // The status is passed unchanged as keepOrCancel; 0 also means the extra was absent.
	    int status = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_STATUS", 0);
	    // A zero status ends the job with no result sent, while the video ID itself is not
	    // checked.
	    if(status == 0){
	        return;
	    }
	    try {
            VideoPublishResponse response = requestDraftInquiry(accessToken, vid, status);
            // A null response or a non-zero errorCode is sent as a failure with no error code.
            if(null != resultReceiver && response != null
                    && response.errorCode == 0){
                Bundle bundle = new Bundle();
                // The short URL is stored under the RESULT key, the same key DoPublishJob uses for
                // its URL.
                bundle.putString("com.baidu.netdisk.RESULT", response.shortUrl);
                resultReceiver.send(1, bundle);
            } else if (null != resultReceiver) {
                // Bundle.EMPTY is the platform's shared empty, immutable bundle, so nothing is
                // allocated for a failure.
                resultReceiver.send(2, Bundle.EMPTY);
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
     * 向服务器发送草稿处理请求
     * 
     * @param bduss
     * @param vid
     * @param keepOrCancel
     */
    VideoPublishResponse requestDraftInquiry(String bduss, long vid, int keepOrCancel) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are only logged and give null. Remote and IO errors
        // propagate to doWork.
        try {
            DirectorApi directorApi = new DirectorApi(bduss);
            // The response is returned as given, and doWork checks its errorCode.
            return directorApi.scoreVideo(vid, keepOrCancel);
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
        return null;
    }
}
