/*
 * Provides client-side entry points for device requests. Each static method reads the current
 * account string from AccountUtils, stops early if checkNetworkForRequest rejects the request, and
 * otherwise starts the service with an intent carrying the action and its extras.
 * DeviceActionHandler maps those actions to jobs that read back the same extra keys and answer
 * through the supplied ResultReceiver.
 */
package com.baidu.netdisk.play.device.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;

public class DeviceServiceLauncher extends ServiceHelper {

    protected static Intent createIntent(Context context, String account, ResultReceiver receiver) {
        // Every start method builds its intent here: the intent from buildServiceIntent plus
        // EXTRA_SERVICE_TYPE 13.
        Intent service = buildServiceIntent(context, account, receiver);
        service.putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE", 13);

        return service;
    }

    /**
     * 将设备信息注册到服务器
     */
    public static void startRegisterDevice(final Context context, final int registerType, final String deviceType
            , final String deviceAddr, final String registerCode, final ResultReceiver receiver) {

        final String bduss = AccountUtils.getInstance().getBduss();
        // When the check fails, nothing is started and no job runs.
        if (!checkNetworkForRequest(context, receiver, bduss)) {
            return;
        }
        // These keys must stay in step with those RegisterDeviceJob reads; there registerType
        // defaults to 0 if absent, though this method always sets it.
        context.startService(createIntent(context, bduss, receiver)
                .setAction("com.baidu.netdisk.ACTION_DEVICE_REGISTER")
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_REGISTER_TYPE", registerType)
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_DEVICE_TYPE", deviceType)
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_DEVICE_ADDR", deviceAddr)
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_REGISTER_CODE", registerCode));
    }

    /**
     * 认证设备
     */
    public static void startBindDevice(final Context context, final String deviceId
            , final String deviceToken, final String deviceDesc, final ResultReceiver receiver) {

        final String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, receiver, bduss)) {
            return;
        }
        // The keys must match what BindDeviceJob reads, and null arguments are stored as null
        // extras.
        context.startService(createIntent(context, bduss, receiver)
                .setAction("com.baidu.netdisk.ACTION_DEVICE_BIND")
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_ID", deviceId)
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_TOKEN", deviceToken)
                .putExtra("com.baidu.netdisk.device.extra.EXTRA_DSS_DEVICE_DESC", deviceDesc));
    }

    /**
     * 上报推送的channel id和绑定uid
     */
    public static void startReportPush(final Context context, final ResultReceiver receiver) {
        final String bduss = AccountUtils.getInstance().getBduss();
        if (!checkNetworkForRequest(context, receiver, bduss)) {
            return;
        }
        // No extras are added; ReportPushJob takes the channel id and bind uid from ConfigManager
        // instead.
        context.startService(createIntent(context, bduss, receiver)
                .setAction("com.baidu.netdisk.REPORT_PUSH"));
    }
}
