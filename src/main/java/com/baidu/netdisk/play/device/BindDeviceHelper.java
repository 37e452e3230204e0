/*
 * Registers this device with the DSS service and binds it to the logged-in user in two steps.
 * registerAndBindDevice reads the stored device id and token. If either is missing, it clears the
 * bind flag and registers first, and the register result receiver then calls bindDevice with the
 * returned id and token. If both are present, it binds directly. Each step runs in a service
 * started through DeviceServiceLauncher and reports back through a ResultReceiver, which forwards
 * to the callback field; that callback persists the id, token and bind flag. Nothing is sent when
 * the bind flag is already set or the user is not logged in or is anonymous.
 */
package com.baidu.netdisk.play.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.info.DeviceInfo;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.device.network.model.DeviceRegisterResponse;
import com.baidu.netdisk.play.device.service.DeviceServiceLauncher;

/**
 * Description : 网盘和dssPush 唯一绑定逻辑, 处理device注册/绑定逻辑, 注册成功后调用
 * {@link DeviceServiceLauncher#startReportPush} 上报云play push 相关信息.
 */

public class BindDeviceHelper {
    /**
     * DeviceRegisterResponse 是否为null判断是否注册成功
     */
    public interface DeviceRegisterBindCallback {

        /**
         * 注册 response 返回操作,
         * 
         * @param response 如果为null，则注册失败， 否则，注册成功
         */
        void onRegisterResult(DeviceRegisterResponse response, int errorCode);

        /**
         * 
         * @param result 操作结果
         * @param deviceId
         */
        void onBindResult(boolean result, int errorCode, String deviceId);
    }

    // 注册时上报的设备类型
    private static String deviceType = "20140120521211818";

    /**
     * Set only in registerAndBindDevice, before either step starts, and read by the receivers when
     * results arrive. A direct bindDevice call on a fresh helper therefore reports to no callback
     * and sets no bind flag.
     */
    DeviceRegisterBindCallback callback;

    /**
     * 强制重置绑定标识并清除已保存的device信息, 然后重新注册并绑定.
     */
    public void resetBinding() {
        // Removing the flag is what lets registerAndBindDevice go ahead. Removing the id and token
        // as well makes it register anew instead of binding the old pair.
        ConfigManager.getInstance().remove("dss_device_bind");
        AnonymousConfigStorage.getInstance().remove("dss_device_id");
        AnonymousConfigStorage.getInstance().remove("dss_device_token");
        registerAndBindDevice();
    }

    /**
     * 注册并绑定网盘 device. 本地没有 deviceId/token 时先注册, 否则直接绑定.
     */
    public void registerAndBindDevice() {
        Logger.d("BindDeviceHelper", "registerAndBindThisDevice");
        String devcieId = AnonymousConfigStorage.getInstance().getString("dss_device_id");
        String dssToken = AnonymousConfigStorage.getInstance().getString("dss_device_token");
        // A half-stored pair counts as none: the flag is dropped so a stored bind state cannot
        // outlive the credentials it was made with.
        if (TextUtils.isEmpty(devcieId) || TextUtils.isEmpty(dssToken)) {
            // 如果deviceId 或者 dssToken 为空，则重置绑定标识
            ConfigManager.getInstance().remove("dss_device_bind");
        }
        // Defaults to false, so a fresh install or a just-removed key goes on to step one or step
        // two.
        boolean bindFlag = ConfigManager.getInstance().getBoolean("dss_device_bind", false);
        Logger.e("BindDeviceHelper", " DDBG_PUSH user:" + AccountUtils.getInstance().getUid()
                + " DSS_DEVICE_BIND:" + bindFlag);
        // Once a bind has succeeded the flag is true, and later calls, such as the one made on
        // each login broadcast, send no request.
        if (!bindFlag) {
            callback = new DeviceRegisterBindCallbackImpl(this);
            // Registration runs when either value is missing. For example, an id with an empty
            // token still registers, and on success both stored values are replaced.
            if (TextUtils.isEmpty(devcieId) || TextUtils.isEmpty(dssToken)) {
                // 步骤一 对 deviceid 和 devicetoken 进行注册
                registerDevice(0, deviceType, AppInfo.fallback,
                        null, DeviceInfo.getDesc());
            } else {
                // 步骤二对bind uid 注册
                bindDevice(devcieId, dssToken, DeviceInfo.getDesc());
            }
        }
    }

    /* 注册device */
    private void registerDevice(int type, String deviceType, String deviceAddr,
            String registerCode, final String desc) {
        Logger.e("BindDeviceHelper", " DDBG_PUSH "
                + " registerDevice " + " deviceType:" + deviceType + " deviceAddr:" + deviceAddr
                + " " + " registerCode:" + registerCode + " desc:" + desc);
        // Both steps need a logged-in, non-anonymous account. Otherwise they return before
        // starting the service and no callback fires, so the flag stays false and a later call
        // retries.
        if (!(AccountUtils.getInstance().isLoggedIn() && !AccountUtils.getInstance()
                .isAnonymous())) {
            return;
        }

        // A Handler made with no arguments uses the calling thread's Looper. onReceiveResult runs
        // on that thread, which must therefore have a Looper.
        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                DeviceRegisterResponse response = null;
                // Result code 1 means success, with the parsed response under the RESULT key. The
                // callback gets it before bindDevice starts, so the id and token are stored even
                // if binding later fails.
                if (resultCode == 1) {
                    response = resultData.getParcelable("com.baidu.netdisk.RESULT");
                    if (callback != null) {
                        callback.onRegisterResult(response, 0);
                    }
                    Logger.e("BindDeviceHelper", " DDBG_PUSH SUCCESS registerDevice"
                            + " ResultReceiver resultCode:" + resultCode);
                    // A null response on success is still reported to the callback, but no bind is
                    // attempted.
                    if (response != null) {
                        bindDevice(response.deviceId, response.deviceToken, desc);
                    }
                } else {
                    // On failure the callback gets a null response and the error code, or 0 when
                    // the bundle has no ERROR entry.
                    int errorCode = 0;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                    Logger.e("BindDeviceHelper", " DDBG_PUSH ERROR registerDevice"
                            + " ResultReceiver errorCode :" + errorCode + " resultCode:"
                            + resultCode);
                    if (callback != null) {
                        callback.onRegisterResult(response, errorCode);
                    }
                }
            }
        };
        // Start service
        DeviceServiceLauncher.startRegisterDevice(BaseApplication.getInstance(), type, deviceType,
                deviceAddr, registerCode, receiver);
    }

    /**
     * 将用户bdstoken 与 设备deviceID 进行绑定. 绑定成功标识{"dss_device_bind" , true}
     */
    final void bindDevice(final String deviceId, final String deviceToken, final String desc) {
        // The token prints as asterisks unless it is empty, in which case its empty value is
        // logged.
        Logger.e("BindDeviceHelper", " DDBG_PUSH " + " bindDevice " + " deviceId:" + deviceId
                + " deviceToken:" + (TextUtils.isEmpty(deviceToken) ? deviceToken : "***")
                + " desc:" + desc);
        if (!(AccountUtils.getInstance().isLoggedIn() && !AccountUtils.getInstance()
                .isAnonymous())) {
            return;
        }

        ResultReceiver receiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                super.onReceiveResult(resultCode, resultData);
                // Any code other than 1 is a failure. The deviceId passed in is echoed to the
                // callback because the result bundle is not read on success.
                boolean success = true;
                int errorCode = 0;
                if (resultCode != 1) {
                    success = false;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                }

                Logger.e("BindDeviceHelper", " DDBG_PUSH bindDevice"
                        + " ResultReceiver success :" + success + "  errorCode :" + errorCode
                        + " resultCode:" + resultCode);
                if (callback != null) {
                    callback.onBindResult(success, errorCode, deviceId);
                }
            }
        };
        // Start service
        DeviceServiceLauncher.startBindDevice(BaseApplication.getInstance(), deviceId, deviceToken,
                desc, receiver);
    }

}
