/*
 * Runs one request for a page of a user's videos and reports the outcome through the job's
 * ResultReceiver. doWork reads the user id, paging and query type from Intent extras and calls
 * getVideoList, which makes one DirectorApi call. A successful reply is sent as code 1 with a
 * has-more flag and a count. RemoteException and IOException go to the matching DirectorRequester
 * error senders, and a null reply is turned into an IOException so it takes the network-error
 * path.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetVideoListResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetPeopleVideoListJob extends BaseDirectorJob {

    private static final String TAG = "GetPeopleVideoListJob";

    public GetPeopleVideoListJob(String name, Context baseContext, Intent intent,
                                 ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // Each missing extra reads as 0, so a bare intent asks for uk 0, start 0, limit 0 and
        // query type 0.
        long uk = intent.getLongExtra("com.baidu.netdisk.play.director.extra.EXTRA_UK", 0);
        int start = intent.getIntExtra("com.baidu.netdisk.play.director.extra.START", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.play.director.extra.LIMIT", 0);
        int videoQueryType = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_VIDEO_QUERY_TYPE", 0);
        try {
            GetVideoListResponse response = getVideoList(accessToken,uk,start,limit,videoQueryType);
            // A null reply means getVideoList swallowed a security or JSON error; raising
            // IOException here reports it as a network error instead of sending nothing.
            if (response == null) {
                throw new IOException("no video list response");
            }
            // Without a receiver the reply is fetched and then dropped.
            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                int count = response.videoCount;
                // The flag only says whether this page was non-empty: a request at start 40 that
                // gets 0 videos reports false, while a short page of 3 still reports true.
                bundle.putBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE",response.videoList != null && response.videoList.size() > 0);
                // The count is taken from the reply's own videoCount field, not from the size of
                // videoList.
                bundle.putInt("com.baidu.netdisk.play.director.extra.EXTRA_PUBLISH_COUNT", count);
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
     * Security-setup and JSON errors are logged and give null; only RemoteException and
     * IOException reach doWork, which turns them into error results.
     */
    GetVideoListResponse getVideoList(String accessToken, long uk, int start, int limit, int queryType)
            throws RemoteException, IOException {
        // Stays null when one of the caught exceptions fires, and that null is what doWork checks
        // for.
        GetVideoListResponse response = null;
        try {
            response = new DirectorApi(accessToken).getVideoList(uk,start,limit,queryType);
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
