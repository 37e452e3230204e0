/*
 * Deletes a video record, first on the server unless the intent marks the video as local. doWork
 * reads the video ID, the uk value and the local flag, and calls sendDelete
 * (DirectorApi.deleteVideo) only for videos not marked local. It then removes the record through
 * DirectorDbHelper2 and sends code 1 with the local flag in the result Bundle. A remote or IO
 * error from sendDelete skips the local delete and is reported through DirectorRequester.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

/**
 * 删除视频操作
 */
public class DoDeleteVideoJob extends BaseDirectorJob {

    private static final String TAG = "DoDeleteVideoJob";
	
	public DoDeleteVideoJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
            String accessToken) {
	    super(jobName, context, intent, resultReceiver, accessToken);
    }

	@Override
    protected void doWork() {
	    // 视频ID
	    long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
	    // uk defaults to 0 and is passed to deleteVideoRecord together with the video ID.
	    long uk = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", 0);
	    // true marks a local video; the default false means the server delete is attempted.
	    boolean exists = intent.getBooleanExtra("com.baidu.netdisk.play.director.extra.EXTRA_IS_LOACL_VIDEO", false);
	    // An absent or zero video ID ends the job with nothing sent to the receiver.
	    if(vid == 0){
	        return;
	    }
	    try {
	        // 本地视频仅做本地删除，否则先向服务器发送删除
	        if (!exists) {
	            sendDelete(accessToken, vid);
	        }
	        // This helper is built from AccountUtils' bduss, not from the accessToken passed to
	        // sendDelete.
	        DirectorDbHelper2 dbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
            dbHelper.deleteVideoRecord(vid, uk);
            if(null != resultReceiver){
                Bundle b = new Bundle();
                // The local flag is returned to the receiver: false after a server and local
                // delete, true after a local-only delete.
                b.putBoolean("com.baidu.netdisk.RESULT", exists);
                resultReceiver.send(1, b);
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
     * 向服务器发送删除请求
     *
     * @param bduss
     * @param voideId
     */
    /* package */void sendDelete(String bduss, long voideId) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are logged and rethrown as IOException, so the local
        // record is kept.
        try {
            // A new DirectorApi is built from the caller's token on each call.
            DirectorApi directorApi = new DirectorApi(bduss);
            directorApi.deleteVideo(voideId);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
            // Only the message is carried over; the original exception is not attached as the
            // cause.
            throw new IOException(e.getMessage());
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage());
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage());
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }
}
