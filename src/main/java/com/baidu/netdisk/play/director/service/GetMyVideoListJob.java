/*
 * Loads a page of a user's videos and reports whether more exist, plus a total count that also
 * includes locally tracked invalid videos. doWork reads the user id, offset, limit and query type
 * from the intent and calls requestVideoList. On a reply it sends code 1 with HAS_MORE and
 * EXTRA_PUBLISH_COUNT, and also stores that count in ConfigManager under MY_VIDEO_COUNT. A null
 * reply is reported as a network error, and RemoteException and IOException go through the
 * DirectorRequester helpers.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetVideoListResponse;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetMyVideoListJob extends BaseDirectorJob {

    private static final String TAG = "GetMyVideoListJob";

    public GetMyVideoListJob(String accessToken, Context context, Intent intent, ResultReceiver resultReceiver, String action) {
        super(accessToken, context, intent, resultReceiver, action);
    }

    @Override
    protected void doWork() {
        // All four extras default to 0 when absent, and each is passed through to the request
        // unchanged.
        long uk = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", 0);
        int start = intent.getIntExtra("com.baidu.netdisk.play.director.extra.START", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.play.director.extra.LIMIT", 0);
        int videoQueryType = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_QUERY_TYPE", 0);

        try {
            GetVideoListResponse response = requestVideoList(accessToken, uk, start, limit, videoQueryType);

            if (response == null) {
                // A synthetic IOException turns a setup or parse failure into the same
                // network-error reply as a real I/O error. The null check below then skips the
                // success path.
                DirectorRequester.sendNetworkError(new IOException("video list request failed"), resultReceiver);
            }

            // No errorCode is checked here, so any non-null reply takes the success path.
            if (resultReceiver != null && response != null) {
                Bundle resultData = new Bundle();
                int publishCount;

                publishCount = response.videoCount;

                boolean hasMore = response.videoList != null ? response.videoList.size() > 0 : false;
                resultData.putBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", hasMore);

                int invalidVideoCount = 0;
                try {
                    // The database helper is keyed by the account's bduss from AccountUtils, not
                    // by the job's accessToken.
                    DirectorDbHelper2 directorDbHelper = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());
                    invalidVideoCount = directorDbHelper.getInvalidVideoCount();
                } catch (Exception e) {
                    Logger.d(TAG, e.getMessage(), e);
                }
                // The total is the server's videoCount plus the local invalid count. For example,
                // 12 from the server and 3 invalid rows gives 15, which is written both to the
                // bundle and to MY_VIDEO_COUNT.
                resultData.putInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT", publishCount + invalidVideoCount);
                //更新配置文件中有多少投放
                ConfigManager.getInstance().putInt("MY_VIDEO_COUNT", publishCount + invalidVideoCount);
                // The count is committed before the receiver is notified below.
                ConfigManager.getInstance().commit();

                resultReceiver.send(1, resultData);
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
     * Returns null on key-store, TLS or JSON errors, and doWork then reports a network error.
     */
    GetVideoListResponse requestVideoList(String accessToken, long uk, int start, int limit, int videoQueryType)
            throws RemoteException, IOException {
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.getVideoListByType(uk, start, limit, videoQueryType);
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

        // Reached only after one of the caught setup or parse errors.
        return null;
    }
}
