/*
 * Fetches one page of the hot video list and reports paging state to the caller's ResultReceiver.
 * doWork reads START and LIMIT from the inherited intent and calls requestHotList. When the reply
 * has errorCode 0 it sends code 1 with a Bundle holding the start offset, the server's
 * firstPageChanged flag and a has-more flag. RemoteException and IOException go to the
 * DirectorRequester error helpers instead. A null reply, or one with a non-zero errorCode, sends
 * nothing to the receiver.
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

public class GetHotListJob extends BaseDirectorJob {

    private static final String TAG = "GetHotListJob";

    public GetHotListJob(String accessToken, Context context, Intent intent, ResultReceiver resultReceiver, String action) {
        super(accessToken, context, intent, resultReceiver, action);
    }

    @Override
    protected void doWork() {
        // Both extras default to 0 when the intent lacks them, so a bare intent asks for offset 0
        // with limit 0.
        int start = intent.getIntExtra("com.baidu.netdisk.play.director.extra.START", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.play.director.extra.LIMIT", 0);
        try {
            // The product id 1 and the empty category are fixed here; only start and limit come
            // from the caller.
            GetHotListResponse response = requestHotList(accessToken, 1, "", start, limit);



            if (resultReceiver != null && response != null && response.errorCode == 0) {
                // Has-more is true only for a non-null, non-empty list. A page of 20 videos gives
                // true, and an empty or missing list gives false, which tells the caller to stop
                // paging.
                boolean hasMore = response.videoList != null ? response.videoList.size() > 0 : false;
                Bundle resultData = new Bundle();
                // Echoing start back lets the receiver match this reply to the page it asked for.
                resultData.putInt("com.baidu.netdisk.play.director.extra.START", start);
                resultData.putBoolean("com.baidu.netdisk.play.director.extra.DATA_CHANGED", response.firstPageChanged);
                resultData.putBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", hasMore);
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
     * Key-store, TLS and JSON errors are logged and turned into null. Only RemoteException and
     * IOException reach doWork, which forwards them through sendRemoteError or
     * sendNetworkError.
     */
    GetHotListResponse requestHotList(String accessToken, int productId, String category, int start, int limit)
            throws RemoteException, IOException {
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.getHotList(productId, category, start, limit);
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
