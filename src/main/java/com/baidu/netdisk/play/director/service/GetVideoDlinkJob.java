/*
 * Removes a like for a video only when the local database records one, then clears that record.
 * doWork checks DirectorDbHelper2.isLikeBefore, calls sendRemovePraise (which issues
 * DirectorApi.removeLike), sends code 1 and sets the like state to 0. This is the reverse of
 * DoAddPraiseLocalJob, which sets the state to 1. Remote and IO errors are reported through
 * DirectorRequester, and any other exception is only logged.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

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
 * 云端取消点赞
 */
public class GetVideoDlinkJob extends BaseDirectorJob{

    private static final String TAG = "GetVideoDlinkJob";

    public GetVideoDlinkJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
                               String accessToken) {
        super(jobName, context, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // An absent extra gives 0, which is looked up like any other ID.
        long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
        try {
            DirectorDbHelper2 dbHelper = new DirectorDbHelper2(accessToken);
            try {
                // With no like recorded, the job ends without sending anything to the receiver.
                if (dbHelper.isLikeBefore(vid)) {
                    // 如果该视频已经点赞过，发送取消点赞请求，并修改数据库
                    sendRemovePraise(accessToken, vid);
                    if(null != resultReceiver){
                        resultReceiver.send(1, null);
                    }
                    // The state is cleared only after removeLike returns, so a failed request
                    // keeps the like recorded and a later job can try again.
                    dbHelper.setLikeState(vid, 0);
                }
            } catch (RemoteException e) {
                DirectorRequester.sendRemoteError(e, resultReceiver);
                Logger.d(TAG, e.getMessage(), e);
            } catch (IOException e) {
                DirectorRequester.sendNetworkError(e, resultReceiver);
                Logger.d(TAG, e.getMessage(), e);
            }
        } catch (Exception e) {
            Logger.d(TAG, e.getMessage(), e);
        }
    }

    /**
     * 向服务器发送取消点赞请求
     *
     * @param bduss
     * @param vid
     */
    /* package */void sendRemovePraise(String bduss, long vid) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are logged and passed on as an IOException, so the like
        // state is kept.
        try {
            DirectorApi directorApi = new DirectorApi(bduss);
            directorApi.removeLike(vid);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
            // The message and the original exception both travel in the IOException to doWork's
            // network-error branch.
            throw new IOException(e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        } catch (JSONException e) {
            Logger.d(TAG, e.getMessage(), e);
            throw new IOException(e.getMessage(), e);
        }
    }
}
