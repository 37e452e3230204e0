/*
 * Looks up the duration of a shared video: doWork reads uk, share id, file share id and path from
 * the intent, and fetchVideoMeta passes them with the account to ShareFileApi.getVideoDuration.
 * The duration string goes back under RESULT with code 1. A null duration, which also results from
 * caught security, protocol or JSON errors, gives code 2, and RemoteException or other
 * IOExceptions go through ServiceHelper.
 */
package com.baidu.netdisk.share.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.share.io.ShareFileApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class VideoDurationMetaJob extends BaseJob {

    private final Context context;

    private final Intent intent;

    private final String account;

    private final ResultReceiver resultReceiver;

    public VideoDurationMetaJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("GetShareVideoDurationnMetaJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        // The extras are used as read, with no trimming or URI encoding, unlike the single-file
        // list job; a missing extra arrives as null.
        String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
        String shareid = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
        String fileid = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_SHARE_ID");
        String path = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");

        try {
            // The parameter order is path, uk, shareId, account, fsid, so the account sits before
            // the file id.
            String duration = fetchVideoMeta(path, uk, shareid, account, fileid);
            if (resultReceiver != null) {
                // Nothing is sent when the receiver is null, but the API is still called.
                if (duration == null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.baidu.netdisk.RESULT", duration);
                    resultReceiver.send(1, bundle);
                }
            }
        } catch (RemoteException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
        } catch (IOException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
        }
    }

    /**
     * 获取被分享视频的时长
     *
     * @param path 文件路径
     * @param uk 用户的百度 UK
     * @param shareId 所要获取的文件夹的分享 id
     * @param fsid 所要获取文件的file id
     */
    public String fetchVideoMeta(String path, String uk, String shareId, String account, String fsid)
            throws RemoteException, IOException {
        String duration = null;
        try {
            // Exceptions from either the ShareFileApi constructor or getVideoDuration land in the
            // handlers below and leave duration null.
            ShareFileApi shareApi = new ShareFileApi(account);
            duration = shareApi.getVideoDuration(path, uk, shareId, fsid);
        } catch (KeyManagementException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        } catch (KeyStoreException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        } catch (JSONException e) {
            Logger.info("GetShareVideoDurationnMetaJob", "", e);
        }
        return duration;
    }
}
