/*
 * Scheduler job that sends the push channel id, bind uid and action type from its intent to the
 * server through VideoIoApi.sendActivePush. PlayJobService creates it with the service intent, the
 * reply receiver and the bduss. doWork pulls out the extras and makes one request. The listed
 * network, key store and JSON exceptions are caught and logged at debug level, so a failed send
 * only leaves a log entry and is not retried here.
 */
package com.baidu.netdisk.play.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.io.api.VideoIoApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class SendActivePushChannelIdJob extends BaseJob{

    private final Context ctx;
    private final Intent intent;
    private final ResultReceiver receiver;
    private final String bduss;

    public SendActivePushChannelIdJob(final Context ctx, final Intent intent, final ResultReceiver receiver, final String bduss) {
        // The name must match the string PlayJobService passes to removeByName, or duplicate jobs
        // are not cancelled.
        super("SendActivePushChannelIdJob");
        this.ctx = ctx;
        this.intent = intent;
        this.receiver = receiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        // Without an intent or the action type key nothing is sent; the channel id and bind uid
        // are not checked and may be null.
        if (intent != null && intent.hasExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE")) {
            final String actionType = intent.getStringExtra("com.baidu.netdisk.extra.ACTIVE_ACTION_TYPE");
            final String channelId =  intent.getStringExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_CHANNEL_ID");
            final String bind_uid =  intent.getStringExtra("com.baidu.netdisk.extra.EXTRA_ACTIVE_BIND_UID");
            sendChannelIdToServer(bduss, actionType, channelId,bind_uid);
        }
    }

    private void sendChannelIdToServer(final String bduss, final String actionType, final String channelId,final String bind_uid) {
        try {
            // A new VideoIoApi is built for each send, using the bduss captured when the job was
            // queued rather than the one current when the job runs.
            new VideoIoApi(bduss).sendActivePush(actionType, channelId, bind_uid);
        } catch (final ClientProtocolException e) {
            // Unchecked exceptions are not caught here and leave doWork.
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final IOException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final RemoteException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final KeyManagementException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final UnrecoverableKeyException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final NoSuchAlgorithmException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final KeyStoreException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        } catch (final JSONException e) {
            Logger.d("SendActivePushChannelIdJob", "", e);
        }
    }
}
