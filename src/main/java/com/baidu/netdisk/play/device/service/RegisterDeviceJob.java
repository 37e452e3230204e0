/*
 * Performs device registration for the register action. It pulls the register type, device type,
 * address and register code that DeviceServiceLauncher.startRegisterDevice stored on the intent,
 * calls DeviceNetdiskApi.registerDevice with the account, and reports to an optional
 * ResultReceiver. Code 1 carries the response parcelled under RESULT. Code 2 signals failure, with
 * an ERROR int for a RemoteException, ERROR_NETWORK for an IOException, or an empty bundle when
 * registerDevice returned null.
 */
package com.baidu.netdisk.play.device.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.device.network.api.DeviceNetdiskApi;
import com.baidu.netdisk.play.device.network.model.DeviceRegisterResponse;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RegisterDeviceJob extends BaseJob{

    private final Intent intent;
    private final String account;
    private final ResultReceiver receiver;

    /**
     * DeviceActionHandler creates it with the intent, the account string from the launcher, and
     * the receiver, which may be null.
     */
    RegisterDeviceJob(final Intent intent, final String account,
                      final ResultReceiver receiver) {
        super("RegisterDeviceJob");
        this.intent = intent;
        this.account = account;
        this.receiver = receiver;
    }

    @Override
    protected void doWork() {

        try {

            // registerType falls back to 0 when the extra is missing, and the string extras fall
            // back to null.
            final int registerType = intent.getIntExtra("com.baidu.netdisk.device.extra.EXTRA_REGISTER_TYPE", 0);
            final String deviceType = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DEVICE_TYPE");
            final String deviceAddr = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_DEVICE_ADDR");
            final String registerCode = intent.getStringExtra("com.baidu.netdisk.device.extra.EXTRA_REGISTER_CODE");

            final DeviceRegisterResponse respone = registerDevice(this.account, registerType, deviceType, deviceAddr, registerCode);

            if (receiver != null) {
                if (respone != null) {
                    Bundle result = new Bundle();
                    // If the bundle is parcelled, the receiver's copy keeps the request id and the
                    // three device strings, but errorCode and errorMessage revert to 0 and null.
                    result.putParcelable("com.baidu.netdisk.RESULT", respone);
                    receiver.send(1, result);
                } else {
                    // A null result means registerDevice logged and swallowed an error, so no code
                    // or network flag is available.
                    receiver.send(2, Bundle.EMPTY);
                }
            }

        } catch (final RemoteException e) {
            Logger.warn("RegisterDeviceJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putInt("com.baidu.netdisk.ERROR", e.getErrorCode());
                receiver.send(2, result);
            }
        } catch (final IOException e) {
            // Any IOException other than ClientProtocolException, which registerDevice handles
            // itself, is reported as a network error.
            Logger.warn("RegisterDeviceJob", "", e);
            if (receiver != null) {
                Bundle result = new Bundle();
                result.putBoolean("com.baidu.netdisk.ERROR_NETWORK", true);
                receiver.send(2, result);
            }
        }

    }

    /**
     * Builds a DeviceNetdiskApi for the account and calls registerDevice. Key-management, keystore
     * and algorithm errors, ClientProtocolException and JSONException are logged and give a null
     * result, while RemoteException and other IOExceptions reach doWork. Because
     * ClientProtocolException extends IOException, it is caught here, so protocol errors do not
     * carry the network flag.
     */
    private DeviceRegisterResponse registerDevice(String bduss, int registerType, String deviceType, String deviceAddr
            , String registerCode) throws RemoteException, IOException {
        DeviceRegisterResponse response = null;
        try {
            DeviceNetdiskApi api = new DeviceNetdiskApi(bduss);
            response = api.registerDevice(registerType, deviceType, deviceAddr, registerCode);
        } catch (KeyManagementException e) {
            Logger.error("RegisterDeviceJob", "registerDevice api lead to KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("RegisterDeviceJob", "registerDevice api lead to UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("RegisterDeviceJob", "registerDevice api lead to NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger.error("RegisterDeviceJob", "registerDevice api lead to KeyStoreException", e);
        } catch (ClientProtocolException e) {
            Logger.error("RegisterDeviceJob", "registerDevice api lead to ClientProtocolException", e);
        } catch (JSONException e) {
            Logger.error("RegisterDeviceJob", "DeviceRegisterResponse api lead to JSONException", e);
        }
        return response;
    }
}
