/*
 * Runs one download-and-install of the plugin on a background thread, guarded so that only one run
 * goes ahead at a time. It checks storage and asks the server for a download URL built from the
 * CPU description and SDK version. It then downloads with up to three attempts and hands the file
 * to VideoPluginHelper.installFromFile. Each early exit clears helper.installing, posts a failure
 * code to the handler and reports the recorded status. When the install is not silent, it also
 * sends a message whose second argument is 0 when started from the player and 1 otherwise.
 */
package com.baidu.netdisk.play.director.helper.videoplugin;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.cyberplayer.utils.VersionManager;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.MessageSender;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.network.api.DirectorApi;

class PluginInstallTask implements Runnable {

    final VideoPluginHelper helper;
    final Context context;

    final boolean silent;
    final boolean fromPlayer;
    final PluginInstallHandler handler;

    PluginInstallTask(VideoPluginHelper helper, boolean silent, boolean fromPlayer, PluginInstallHandler handler, Context context) {
        this.helper = helper;
        this.silent = silent;
        this.fromPlayer = fromPlayer;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        // Double-checked: the unlocked test skips the lock when an install is already running, and
        // the locked re-test stops two threads that both passed it from installing twice. The
        // whole install, unzip included, runs while holding the class lock, so other code that
        // locks VideoPluginHelper.class waits until it ends.
        if (!helper.installing) {
            synchronized (VideoPluginHelper.class) {
                if (!helper.installing) {
                    helper.installing = true;
                    if (!DevicePaths.isSdcardAvailable()) {
                        helper.installing = false;
                        if (!silent) {
                            MessageSender.sendMessage(302, fromPlayer ? 0 : 1, -1);
                        }
                        handler.sendEmptyMessage(PluginInstallHandler.MSG_SDCARD_UNMOUNTED);
                        helper.recordStatus("result", PluginInstallHandler.MSG_SDCARD_UNMOUNTED, true);
                        return;
                    }

                    // Needs 6291456 bytes (6 MiB) free.
                    if (!DevicePaths.hasEnoughSpace(6291456L)) {
                        helper.installing = false;
                        if (!silent) {
                            MessageSender.sendMessage(301, fromPlayer ? 0 : 1, -1);
                        }
                        handler.sendEmptyMessage(PluginInstallHandler.MSG_SDCARD_SIZE_TOO_SMALL);
                        helper.recordStatus("result", PluginInstallHandler.MSG_SDCARD_SIZE_TOO_SMALL, true);
                        return;
                    }

                    // start downloading
                    String cpuType = helper.readCpuType();
                    // ending is "armv7_neon" only when no CPU description could be read; otherwise
                    // it is sent empty, and the description itself goes to the server.
                    String ending = "";
                    if (TextUtils.isEmpty(cpuType)) {
                        ending = "armv7_neon";
                    }
                    String sdkVersion = "director_"
                            + VersionManager.getInstance().getCurrentVersion();
                    String bduss = AccountUtils.getInstance().getBduss();

                    Logger.debug("VideoPlayerPluginHelper", "cpuInfo :" + cpuType);
                    Logger.debug("VideoPlayerPluginHelper", "sdkVersion: "
                                    + sdkVersion + " cpuType:" + " " + ending);
                    DirectorApi directorApi = new DirectorApi(bduss);

                    String downloadUrl = directorApi.updateVideoSdk(
                            ending, cpuType, sdkVersion, bduss);
                    Logger.debug("VideoPlayerPluginHelper", "插件下载地址是："
                            + downloadUrl);

                    // Recorded without reporting; these entries go out with the report sent once a
                    // result is recorded.
                    helper.recordStatus("cpu_type", cpuType, false);
                    helper.recordStatus("sdk_version", sdkVersion, false);
                    helper.recordStatus("download_url", downloadUrl, false);

                    String path = null;
                    // 最多尝试下载3次
                    for (int i = 0; i < 3; i++) {
                        Logger.debug("VideoPlayerPluginHelper", "准备第"
                                + (i + 1) + "次下载视频插件，如果失败会重试。 ");

                        // A new DirectorApi is built for each attempt. A null or empty path counts
                        // as a failed attempt and leads to the next one.
                        path = new DirectorApi(bduss).fetchText(downloadUrl,
                                helper.zipFileName, handler);

                        Logger.debug("VideoPlayerPluginHelper", "结束下载视频插件");
                        if (!TextUtils.isEmpty(path)) {
                            break;
                        }
                    }

                    // Failures are sorted as follows: no URL and no connection gives
                    // MSG_NO_NETWORK; no URL while connected gives MSG_FETCH_DOWNLOAD_LINK_FAILED;
                    // a URL with three failed downloads gives MSG_NO_NETWORK.
                    if (TextUtils.isEmpty(path)) {
                        helper.installing = false;

                        if (!silent) {
                            MessageSender.sendMessage(300, fromPlayer ? 0 : 1, -1);
                        }
                        if (TextUtils.isEmpty(downloadUrl)) {
                            if (!NetWorkStatus.isConnected(BaseApplication
                                    .getInstance())) {
                                handler.sendEmptyMessage(PluginInstallHandler.MSG_NO_NETWORK);
                                helper.recordStatus("result", PluginInstallHandler.MSG_NO_NETWORK, true);
                            } else {
                                handler.sendEmptyMessage(PluginInstallHandler.MSG_FETCH_DOWNLOAD_LINK_FAILED);
                                helper.recordStatus("result", PluginInstallHandler.MSG_FETCH_DOWNLOAD_LINK_FAILED, true);
                            }
                        } else {
                            handler.sendEmptyMessage(PluginInstallHandler.MSG_NO_NETWORK);
                            helper.recordStatus("result", PluginInstallHandler.MSG_NO_NETWORK, true);
                        }
                        return;
                    }

                    // From here on, installFromFile clears installing on both its success and
                    // failure paths.
                    helper.installFromFile(context, path, silent,
                            fromPlayer, handler);
                }
            }
        }
    }

}
