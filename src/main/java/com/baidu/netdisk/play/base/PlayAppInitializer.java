/*
 * One-time process setup that configures local file storage, the account handler, networking, app
 * and account info, the statistics channel and the common request parameter creator. It refuses to
 * run unless the application is a NetDiskPlayApplication and NetDiskPlayApplication.onCreate is on
 * the call stack. A static flag makes later calls return early.
 */
package com.baidu.netdisk.play.base;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.info.DeviceInfo;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.kernel.util.ReflectionUtils;
import com.baidu.netdisk.localfile.LocalFileManager;
import com.baidu.netdisk.play.NetDiskPlayApplication;

public final class PlayAppInitializer {

    private static String accountSource = "director";
    // 账号鉴权类型
    private static String accountType =  "1";
    private static String appSecret = "YOUR_APP_SECRET";
    
    /**
     * Set only after every step has finished, so an exception midway leaves it false and a later
     * call reruns all steps.
     */
    private static boolean initialized = false;
    
    public static void initialize(Application application) {
       
        // Both caller checks come before the initialized test, so a repeated call from elsewhere
        // still throws IllegalAccessError instead of returning quietly.
        if (!(application instanceof NetDiskPlayApplication)) {
            throw new IllegalAccessError("除Application中的onCreate方法中调用以外均不合法");
        }

        if (!(ReflectionUtils.isMethodOnStack(NetDiskPlayApplication.class, "onCreate"))) {
            throw new IllegalAccessError("除Application中的onCreate方法中调用以外均不合法");
        }

        if (initialized) {
            return;
        }
        
        LocalFileManager.init("BaiduNetdisk");
        new PlayAccountBaseHandler().init(application);
        
        // 不优先使用 IPv6 地址
        System.setProperty("java.net.preferIPv6Addresses", "false");
        AppInfo.fallback = DeviceInfo.get(application);
        
        // 1. 设置鉴权相关信息
        AccountUtils.setAppInfo(accountSource, accountType, appSecret);
        
        // 2. 初始化其他配置信息
        AppInfo.buildExtra = "5022723";
        AppInfo.reserved = "5741531";
        // AppInfo.channel is read below for logging, statistics and, through
        // PlayCommonParamsCreater, request parameters, so those steps must come after this call.
        AppInfo.init(application, "channel", "1009926b");
        Logger.debug("BaiduNetdiskCommonConfig", "CHANNEL_NUM = " + AppInfo.channel);
        
        StatService.setAppChannel(AppInfo.channel);
        // Installed last, so the creator's strings are built from AppInfo fields that are already
        // set.
        RequestCommonParams.setCreater(new PlayCommonParamsCreater());
        
        initialized = true;
    }
}
