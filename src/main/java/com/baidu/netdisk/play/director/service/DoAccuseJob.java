/*
 * Reports a video to the server at most once, based on a report record kept in a local database.
 * doWork reads the video ID and report type from the intent and asks DirectorDbHelper2 whether a
 * report is already stored. If none is stored, it calls sendAccuse, sends result code 1 and then
 * stores the report type. If one is stored, it sends code 3 instead. Remote errors and IO errors,
 * including the key store, TLS and JSON errors that sendAccuse wraps, are passed to
 * DirectorRequester as remote or network errors.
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
 * 举报视频
 */
public class DoAccuseJob extends BaseDirectorJob{

    /**
     * Log tag for every debug message written by this job.
     */
    private static final String TAG = "DoAccuseJob";

    public DoAccuseJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,
                       String accessToken) {
        super(jobName, context, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // Both extras default to 0 when absent, and the check below treats 0 as missing.
        long vid = intent.getLongExtra("com.baidu.netdisk.play.director.extra.VIDEO_ID", 0);
        // 举报类型
        int assuse_type = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_ACCUSE_TYPE", 0);

        // A zero video ID or report type ends the job silently, and no result code reaches the
        // receiver.
        if (vid == 0 || assuse_type == 0) {
            return;
        }
        try {
            // The helper is built from the same accessToken that is passed to sendAccuse.
            DirectorDbHelper2 dbHelper = new DirectorDbHelper2(accessToken);
            Boolean isAccuseBefore = dbHelper.hasAccuseState(vid);
            if (!isAccuseBefore) {
                sendAccuse(accessToken, vid, assuse_type);
                if(null != resultReceiver){
                    resultReceiver.send(1, null);
                }
                // The report is stored only after sendAccuse returns normally, so a failed request
                // leaves the video unrecorded and a later job can try again; the receiver already
                // has code 1 by the time this runs.
                dbHelper.setAccuseState(vid, assuse_type);
            } else {
                // 已经举报过，无法重复进行
                if(null != resultReceiver){
                    resultReceiver.send(3, null);
                }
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
     * 向服务器发送举报请求
     *
     * @param bduss
     * @param voideId
     * @param type
     */
    /* package */void sendAccuse(String bduss, long voideId, int type) throws RemoteException, IOException {
        // Key store, TLS and JSON errors are logged here and rethrown as IOException, so doWork
        // reports a network error and records nothing.
        try {
            // A new DirectorApi is built from the caller's token for each request.
            DirectorApi directorApi = new DirectorApi(bduss);
            directorApi.accuseVideo(voideId, type);
        } catch (KeyManagementException e) {
            Logger.d(TAG, e.getMessage(), e);
            // The message and the original exception are both carried into the IOException, so the
            // network-error handler gets the cause as well.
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
