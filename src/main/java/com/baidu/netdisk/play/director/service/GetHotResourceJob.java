/*
 * Asks the server for hot resources at a given offset and limit, and tells the caller only whether
 * the call succeeded. doWork pulls START and LIMIT from the intent, both defaulting to 0, and
 * calls requestHotResources. When the reply has errorCode 0 it sends code 1 with an empty Bundle.
 * A null reply or a non-zero errorCode sends nothing. RemoteException and IOException are routed
 * to the DirectorRequester error helpers.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.director.network.api.DirectorApi;
import com.baidu.netdisk.play.director.network.model.GetHotResourceResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.json.JSONException;

public class GetHotResourceJob extends BaseDirectorJob {

    private static final String TAG = "GetHotListJob";

    public GetHotResourceJob(String accessToken, Context context, Intent intent, ResultReceiver resultReceiver, String action) {
        super(accessToken, context, intent, resultReceiver, action);
    }

    @Override
    protected void doWork() {
        int start = intent.getIntExtra("com.baidu.netdisk.play.director.extra.START", 0);
        int limit = intent.getIntExtra("com.baidu.netdisk.play.director.extra.LIMIT", 0);

        try {
            // Unlike the hot-list request, no product id or category is passed; only the paging
            // values are sent.
            GetHotResourceResponse response = requestHotResources(accessToken, start, limit);

            if (resultReceiver != null && response != null && response.errorCode == 0) {
                // No field of the response other than errorCode is read here, so the receiver
                // learns only that the call succeeded and gets no data.
                resultReceiver.send(1, Bundle.EMPTY);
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
     * Key-store, TLS and JSON errors are logged and become null. Network and server errors
     * propagate so doWork can report them through sendRemoteError or sendNetworkError.
     */
    GetHotResourceResponse requestHotResources(String accessToken, int start, int limit)
            throws RemoteException, IOException {
        try {
            DirectorApi api = new DirectorApi(accessToken);
            return api.getHotResource(start, limit);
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
