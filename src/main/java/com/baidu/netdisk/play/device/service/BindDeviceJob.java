/*
 * Runs a device bind request. It reads the id, token and description extras that
 * DeviceServiceLauncher.startBindDevice put on the intent, calls DeviceNetdiskApi.bindDevice with
 * the account, and reports to an optional ResultReceiver. Code 1 carries the parcelled response
 * under RESULT. Code 2 signals failure, with an ERROR int for server errors, ERROR_NETWORK for I/O
 * errors, or an empty bundle when bindDevice returned null.
 */
package com.baidu.netdisk.play.device.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.device.network.api.DeviceNetdiskApi;
import com.baidu.netdisk.play.device.network.model.DeviceBindResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BindDeviceJob extends BaseJob {


    private final Intent intent;
    private final String account;
    private final ResultReceiver receiver;

    /**
     * DeviceActionHandler creates it for the bind action with the account string the launcher
     * obtained and a receiver that may be null.
     */
    BindDeviceJob(final Intent intent, final String account,
                  final ResultReceiver receiver) {
        super("BindDeviceJob");
        this.intent = intent;
        this.account = account;
        this.receiver = receiver;
    }

    @Override
    protected void doWork() {

        try {

            // Missing extras come back as null and are passed to the API unchanged.
            final String deviceId = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_ID");
            final String deviceToken = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_TOKEN");
            final String deviceDesc = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_DESC");

            final DeviceBindResponse respone = bindDevice(this.account, deviceId, deviceToken, deviceDesc);

            if (receiver != null) {
                if (respone != null) {
                    Bundle result = new Bundle();
                    result.putParcelable("com.baidu.netdisk.RESULT", respone);
                    receiver.send(1, result);
                } else {
                    // A null response means bindDevice logged and swallowed a key, protocol or
                    // JSON error, so the receiver gets a bare failure with no detail.
                    receiver.send(2, Bundle.EMPTY);
                }
            }
        } catch (final RemoteException e) {
            Logger.warn("BindDeviceJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                receiver.send(2, result);
            }
        } catch (final IOException e) {
            // Network failures from the API land here and are flagged with ERROR_NETWORK, so the
            // caller can tell them apart from server error codes.
            Logger.warn("BindDeviceJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, result);
            }
        }
    }

    /**
     * Builds a DeviceNetdiskApi for the account and calls bindDevice. Key-management, keystore and
     * algorithm errors, ClientProtocolException and JSONException are logged and become a null
     * return, while RemoteException and other IOExceptions reach doWork. ClientProtocolException
     * extends IOException, so catching it here reports protocol errors as a plain failure rather
     * than a network error.
     */
    private DeviceBindResponse bindDevice(String bduss, String deviceId, String deviceToken, String deviceDesc)
            throws RemoteException, IOException {
        DeviceBindResponse response = null;
        try {
            DeviceNetdiskApi api = new DeviceNetdiskApi(bduss);
            response = api.bindDevice(deviceId, deviceToken, deviceDesc);
        } catch (KeyManagementException e) {
            Logger.error("BindDeviceJob", "bindDevice api lead to KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("BindDeviceJob", "bindDevice api lead to UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("BindDeviceJob", "bindDevice api lead to NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger.error("BindDeviceJob", "bindDevice api lead to KeyStoreException", e);
        } catch (ClientProtocolException e) {
            Logger.error("BindDeviceJob", "bindDevice api lead to ClientProtocolException", e);
        } catch (JSONException e) {
            Logger.error("BindDeviceJob", "DeviceBindResponse api lead to JSONException", e);
        }
        return response;
    }
}
