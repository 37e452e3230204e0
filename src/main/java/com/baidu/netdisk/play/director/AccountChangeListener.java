/*
 * Reacts to account login and logout for the director module. On login it clears cached avatars,
 * sends a local login broadcast, points director storage at the new uk, starts the cloud image
 * diff, resets the download defaults, turns on the video-created notice if it was never stored,
 * and asks NetdiskPlayService to set up its schedulers. On logout it sends the logout broadcast
 * and makes the same service request.
 */
package com.baidu.netdisk.play.director;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.base.storage.config.StorageConfig;
import com.baidu.netdisk.cloudimage.service.CloudImageDelegate;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.util.imageloader.AvatarImageLoader;

/**
 * 登入登出的事件（导演模块）
 */
public class AccountChangeListener extends AbstractAccountChangeBroadcastReceiver {

    @Override
    protected void onLogin(Context context) {
        AvatarImageLoader.getInstance().clearAvatarCache();

        // 发送登入广播
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.ACTION_LOGIN));
        // 换uk 本地数据
        new DirectorAccountTask(this).refreshDirectorStorage();
        CloudImageDelegate.startDiff(NetDiskPlayApplication.getInstance(), null);
        StorageConfig.initDefaultDownloadSetting();
        // 设置视频完成时默认提示
        if (!ConfigManager.getInstance().contains("IS_NOTIFY_WHEN_VIDEO_CREATE")) {
            // The value is written only when the key is absent, so a setting stored earlier
            // survives every later login.
            ConfigManager.getInstance().put("IS_NOTIFY_WHEN_VIDEO_CREATE", true);
            ConfigManager.getInstance().commit();
        }

        // The service is not started when no context is given.
        if (context != null) {
            context.startService(new Intent(context, NetdiskPlayService.class)
                    .setAction("com.baidu.netdisk.ACTION_INITIAL_SCHEDULERS"));
        }

    }

    @Override
    protected void onLogout(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.ACTION_LOGOUT));

        if (context != null) {
            context.startService(new Intent(context, NetdiskPlayService.class)
                    .setAction("com.baidu.netdisk.ACTION_INITIAL_SCHEDULERS"));
        }
    }

}
