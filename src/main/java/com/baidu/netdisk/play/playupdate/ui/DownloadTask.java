/*
 * Runs on the background thread that VersionUpdatePresenter.startDownload starts, downloads the
 * apk into the presenter's downloadPath, and then either opens the installer or reports failure
 * through the Handler. When the file is saved it shows the finished notification, starts the
 * package installer and sends 102. On an empty path or a missing file it sends 100 carrying the
 * Version. Those handler messages are what clear the presenter's downloading flag.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.playupdate.network.ApkDownloader;

import java.io.File;
import java.io.IOException;

class DownloadTask implements Runnable {

    final VersionUpdatePresenter presenter;
    final Version version;
    final Handler handler;
    final NotificationHelper notifier;
    final Context context;

    DownloadTask(VersionUpdatePresenter presenter, Version version, Handler handler, NotificationHelper notifier,
                 Context context) {
        this.presenter = presenter;
        this.version = version;
        this.handler = handler;
        this.notifier = notifier;
        this.context = context;
    }

    /**
     * 后台线程下载apk, 完成后启动安装
     */
    @Override
    public void run() {
        // savePath stays null when every attempt failed or an IOException ended the download.
        String savePath = downloadApk(version, handler);
        String downloadUrl = version.url;

        Logger.d("VersionUpdateHelper", "url=" + downloadUrl);
        if (TextUtils.isEmpty(savePath)) {
            sendInstallMessage(version);
        } else {
            File apkFile = new File(savePath);
            // A non-empty path whose file is absent on disk is handled like a failed download.
            if (apkFile.exists()) {
                notifier.showFinishedNotification(context, version, savePath,
                        R.string.apk_version_info);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The context may not be an Activity, and starting an activity from outside one
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
                context.startActivity(intent);
                // 102 tells the handler the download succeeded, so it clears the downloading flag.
                handler.sendEmptyMessage(102);
            } else {
                sendInstallMessage(version);
            }
        }
    }

    /**
     * 下载apk文件
     */
    private String downloadApk(Version version, Handler handler) {
        String downloadPath = null;
        ApkDownloader downloadTask = new ApkDownloader();
        // Retries only on RemoteException, for three tries in total: reconnectTime becomes 1, 2
        // and then 3, where the loop breaks. An IOException stops at once after sending 101, which
        // leaves downloadPath null, so run also sends 100.
        int reconnectTime = 0;
        do {
            try {
                downloadPath = downloadTask
                        .download(version.url,
                                presenter.downloadPath,
                                VersionUpdatePresenter.apkFileSuffix,
                                AccountUtils.getInstance().getBduss());

                break;

            } catch (IOException e) {
                Logger.w("VersionUpdateHelper", "", e);
                handler.sendEmptyMessage(101);
                break;
            } catch (RemoteException e) {
                Logger.info("VersionUpdateHelper", "未下完整，重试第" + reconnectTime
                        + "次", e);
                reconnectTime++;
                if (reconnectTime >= 3)
                    break;
            }
        } while (true);
        return downloadPath;
    }

    /**
     * Message 100 with the Version as obj makes the handler post the failed notification and
     * delete the apk file.
     */
    private void sendInstallMessage(Version version) {
        Message message = new Message();
        message.what = 100;
        message.obj = version;
        handler.sendMessage(message);
    }

}
