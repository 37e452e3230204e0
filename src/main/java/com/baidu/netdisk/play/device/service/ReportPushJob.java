/*
 * Reports the push channel id and bind uid to the server. Both values come from ConfigManager
 * rather than the intent and go to DeviceNetdiskApi.reportPush with the account; the outcome goes
 * to an optional ResultReceiver. Code 1 with an empty bundle means success. Code 2 covers a false
 * result, a swallowed setup or JSON error, a RemoteException with its ERROR int, or an IOException
 * flagged ERROR_NETWORK.
 */
package com.baidu.netdisk.play.device.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.device.network.api.DeviceNetdiskApi;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ReportPushJob extends BaseJob {


    private final Intent intent;
    private final String account;
    private final ResultReceiver receiver;

    ReportPushJob(final Intent intent, final String account,
                  final ResultReceiver receiver) {
        super("ReportPushJob");
        this.intent = intent;
        this.account = account;
        this.receiver = receiver;
    }

    @Override
    protected void doWork() {

        try {
            // The values are read when the job runs, so the report holds what ConfigManager has
            // then, not what it held when the job was queued.
            final String channelId = ConfigManager.getInstance().getString("channel_id");
            final String userId = ConfigManager.getInstance().getString("bind_uid");

            final boolean isSuccess = reportPush(this.account, channelId, userId);

            if (receiver != null) {
                // Success carries no payload, while a false result and a swallowed error both send
                // code 2 with an empty bundle, so they cannot be told apart.
                if (isSuccess) {
                    receiver.send(1, Bundle.EMPTY);
                } else {
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (final RemoteException e) {
            Logger.warn("ReportPushJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                receiver.send(2, result);
            }
        } catch (final IOException e) {
            Logger.warn("ReportPushJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, result);
            }
        }
    }

    private boolean reportPush(String bduss, String channelId, String userId) throws RemoteException, IOException {
        // Starts as false, so any of the caught key, protocol or JSON errors leaves it false.
        // RemoteException and other IOExceptions propagate to doWork; ClientProtocolException is
        // an IOException subclass that this method absorbs first.
        boolean isSuccess = false;
        try {
            DeviceNetdiskApi api = new DeviceNetdiskApi(bduss);
            isSuccess = api.reportPush(channelId, userId);
        } catch (KeyManagementException e) {
            Logger.error("ReportPushJob", "KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("ReportPushJob", "UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("ReportPushJob", "NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger.error("ReportPushJob", "KeyStoreException", e);
        } catch (ClientProtocolException e) {
            Logger.error("ReportPushJob", "ClientProtocolException", e);
        } catch (JSONException e) {
            Logger.error("ReportPushJob", "JSONException", e);
        }
        return isSuccess;
    }
}
