/*
 * Publishes a video with a description and tags and returns its short URL. doWork reads the video
 * ID, description and tags from the intent, then calls requestPublish, which passes them to
 * DirectorApi.publishVideo. It sends code 1 with response.shortUrl when errorCode is 0, and code 2
 * otherwise. Remote and IO errors are reported through DirectorRequester. No extra is checked
 * before the request: an absent video ID is sent as 0.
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
 * 执行视频发布
 *
 */
public class DoPublishJob extends BaseDirectorJob {

    private static final String TAG = "DoPublishJob";
	
	public DoPublishJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
            String accessToken) {
	    super(jobName, context, intent, resultReceiver, accessToken);
    }

	@Override
    protected void doWork() {
	    // 视频ID
	    long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
	    // getStringExtra gives null for an absent description or tags extra, and that null is
	    // passed on to publishVideo.
	    String videoDesc = intent.getStringExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_DESC");
	    String videoTags = intent.getStringExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_TAGS");
	    try {
	        VideoPublishResponse response = requestPublish(accessToken, vid, videoDesc, videoTags);
	        // A null response or a non-zero errorCode is sent as a failure with no error code.
	        if(null != resultReceiver 
	                && response != null && response.errorCode == 0){
	            Bundle bundle = new Bundle();
	            // The short URL goes under the RESULT key, the same key DoDraftInquireJob uses.
	            bundle.putString("com.baidu.netdisk.RESULT", response.shortUrl);
	            resultReceiver.send(1, bundle);
	        } else if (null != resultReceiver) {
	            // Code 2 covers both a null response and an errorCode other than 0, so the
	            // receiver cannot tell the two apart.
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
	 *  向服务器发送视频发布请求
	 *
	 *  @param bduss
	 *  @param vid
	 *  @param desc
	 *  @param tags
	 *  @return 发布结果，出错时为null
	 */
    VideoPublishResponse requestPublish(String bduss, long vid, String desc, String tags) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are only logged and give null. Remote and IO errors
        // propagate to doWork.
        try {
            // A new DirectorApi is built from the caller's token for each publish.
            DirectorApi directorApi = new DirectorApi(bduss);
            // The server response is returned unchecked, and doWork reads errorCode and shortUrl
            // from it.
            return directorApi.publishVideo(vid, desc, tags);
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
