/*
 * Default callback for the helper. It stores a successful registration's device id and token in
 * anonymous config and starts the push report, and it sets the bind flag once binding succeeds.
 * Failures are ignored, so nothing is stored and the next registerAndBindDevice call tries again.
 */
package com.baidu.netdisk.play.device;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.device.network.model.DeviceRegisterResponse;
import com.baidu.netdisk.play.device.service.DeviceServiceLauncher;

class DeviceRegisterBindCallbackImpl implements BindDeviceHelper.DeviceRegisterBindCallback {

    DeviceRegisterBindCallbackImpl(BindDeviceHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onRegisterResult(DeviceRegisterResponse response, int errorCode) {
        if (response != null) {
            // 保存注册结果并上报 push 信息
            AnonymousConfigStorage.getInstance().putString("dss_device_id", response.deviceId);
            AnonymousConfigStorage.getInstance().putString("dss_device_token", response.deviceToken);
            // Both values are written and committed before the push report starts, because that
            // report reads them back from this storage.
            AnonymousConfigStorage.getInstance().commit();
            DeviceServiceLauncher.startReportPush(BaseApplication.getInstance(), null);
        }
    }

    @Override public void onBindResult(boolean result, int errorCode, String deviceId) {
        if (result) {
            ConfigManager.getInstance().putBoolean("dss_device_bind", true);
            ConfigManager.getInstance().commit();
        }
    }

    final BindDeviceHelper helper;
}
