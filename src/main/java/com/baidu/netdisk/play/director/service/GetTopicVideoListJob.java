/*
 * Loads one page of videos for a hot-list tag and reports through the job's ResultReceiver. doWork
 * reads the tag and paging extras and calls getHotList, which makes one DirectorApi call. A reply
 * is sent as code 1 with a has-more flag. A null reply becomes an IOException, so it and any
 * RemoteException go to the matching DirectorRequester error senders.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetHotListResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetTopicVideoListJob extends BaseDirectorJob {

    private static final String TAG = "GetTopicVideoListJob";

    public GetTopicVideoListJob(String name, Context baseContext, Intent intent,
                             ResultReceiver resultReceiver, String accessToken) {
        super(name, baseContext, intent, resultReceiver, accessToken);
    }

    @Override
    protected void doWork() {
        // With no tag extra this is null, and it is passed to the API as it is; start and limit
        // fall back to 0.
        String hotTag = intent.getStringExtra("com.baidu.netdisk.play.director.extra.HOT_LIST_TAG");
        int start = intent.getIntExtra("com.baidu.netdisk.play.director.extra.START", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.play.director.extra.LIMIT", 0);

        try {
            GetHotListResponse response = getHotList(accessToken,hotTag,start,limit);
            // A null reply comes from an exception that getHotList swallowed; raising IOException
            // reports it as a network error.
            if (response == null) {
                throw new IOException("no topic video list response");
            }
            if (resultReceiver != null) {
                // This is true whenever the page holds at least one video, so a caller paging with
                // limit 10 keeps going after a page of 4 and stops only on an empty page.
                boolean hasMore = response.videoList != null && response.videoList.size() > 0;
                Bundle bundle = new Bundle();
                bundle.putBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", hasMore);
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
     * IOException reach doWork.
     */
    GetHotListResponse getHotList(String accessToken, String hotTag, int start, int limit)
            throws RemoteException, IOException {
        // Stays null if any caught exception fires, and doWork relies on that null.
        GetHotListResponse response = null;
        try {
            response = new DirectorApi(accessToken).getHotListByTag(hotTag,start,limit);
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
