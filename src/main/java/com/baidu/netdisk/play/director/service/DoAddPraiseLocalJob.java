/*
 * Adds a like for a video only when the local database has no like recorded for it, and then
 * records it. doWork checks DirectorDbHelper2.isLikeBefore, calls sendPraise (which issues
 * DirectorApi.addLike), sends code 1 and stores like state 1. Remote and IO errors are reported
 * through DirectorRequester. Any other exception from building or querying the helper is only
 * logged.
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
 * 点赞－－本地未记录过点赞时才发送，并写入本地数据库
 */
public class DoAddPraiseLocalJob extends BaseDirectorJob{

    /**
     * This text is the same as DoAddPraiseJob's tag, so filtering logs by it matches both jobs.
     */
    private static final String TAG = "DoAddPraiseJob";

    public DoAddPraiseLocalJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
                               String accessToken) {
        super(jobName, context, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // An absent extra gives 0, which is looked up and sent like any other ID.
        long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
        try {
            DirectorDbHelper2 dbHelper = new DirectorDbHelper2(accessToken);
            try {
                // When a like is already recorded, the job ends without sending anything to the
                // receiver.
                if (!dbHelper.isLikeBefore(vid)) {
                    // 如果未点赞过，进行点赞操作，并将已点赞写入数据库
                    sendPraise(accessToken, vid);
                    if(null != resultReceiver){
                        resultReceiver.send(1, null);
                    }
                    // The state is stored only after addLike returns, so a failed request leaves
                    // it unset and a later job can try again; GetVideoDlinkJob sets it back to 0.
                    dbHelper.setLikeState(vid, 1);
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
     * 向服务器发送点赞结果
     *
     * @param bduss
     * @param vid
     */
    /* package */void sendPraise(String bduss, long vid) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are logged and passed on as IOException, so the like
        // is not stored.
        try {
            DirectorApi directorApi = new DirectorApi(bduss);
            directorApi.addLike(vid);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
            // The original exception travels as the cause of the IOException, whose message is the
            // cause's toString.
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
