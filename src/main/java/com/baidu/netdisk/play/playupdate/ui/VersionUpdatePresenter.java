/*
 * Drives the in-app update flow. checkUpdate starts UpdateChecker and hands its result to the
 * stored ICheckUpdateResult. showUpdateDialog resolves the apk directory and shows a forced or
 * optional dialog, and confirming it calls startDownload, which runs DownloadTask on a new thread.
 * The shared state is downloadPath, set by showUpdateDialog or cleanDownloadedFile and read by
 * DownloadTask, and downloading, set here and cleared by UpdateMessageHandler. showUpdateDialog
 * must run before a download so that downloadPath is set.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.playupdate.UpdateChecker;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.util.ToastUtil;

import java.io.File;

/**
 * 检查更新主要业务处理类
 */
public class VersionUpdatePresenter {

    /**
     * Passed to the downloader alongside downloadPath, and joined to downloadPath in
     * cleanDownloadedFile to locate the apk, e.g. .../cache/.apk plus /netdiskplay.apk.
     */
    static final String apkFileSuffix = File.separator + "netdiskplay.apk";
    /**
     * The Handler binds to the thread that builds the presenter, which therefore needs a Looper;
     * check results are delivered on that thread.
     */
    private final ResultReceiver resultReceiver = new VersionUpdateResultReceiver(this, new Handler());
    String downloadPath; // apk文件的下载位置
    boolean downloading; // for whether the version is downloading
    ICheckUpdateResult resultListener;

    /**
     * Builds <external storage>/Android/data/<package>/cache/.apk, creating missing levels, and
     * returns null when either directory cannot be made; showUpdateDialog reports null as storage
     * not mounted.
     */
    private File getDownloadFile() {
        File cacheDir;
        File saveDir = null;
        final String cacheDirectoryName = ".apk";
        cacheDir = new File(new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data"),
                NetDiskPlayApplication.getInstance().getPackageName());
        cacheDir = new File(cacheDir, "cache");
        File apkDir = new File(cacheDir, cacheDirectoryName);
        // apkDir is checked only once cacheDir exists or was created; saveDir is set only when
        // both exist.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Logger.w("VersionUpdateHelper", "Unable to create external cache directory");
        } else if (!apkDir.exists() && !apkDir.mkdirs()) {
            Logger.w("VersionUpdateHelper", "unable to create dir=" + cacheDirectoryName + "cache directory");
        } else {
            saveDir = apkDir;
        }
        return saveDir;
    }


    /**
     * 处理是否需要更新的ui逻辑
     */
    public void showUpdateDialog(Activity activity, final Version version) {
        // A missing or finishing activity cannot host a dialog, so the method returns before any
        // state changes.
        if (activity == null || activity.isFinishing()) {
            Logger.e("VersionUpdateHelper", "context is null");
            return;
        }

        File localFile = getDownloadFile();
        if (localFile == null) {
            ToastUtil.showToast(R.string.update_version_failed_mount_sdcard);
            return;
        }
        // Set before the dialog appears so that a confirmed download has a target directory.
        downloadPath = localFile.getAbsolutePath();
        Logger.v("VersionUpdateHelper", "downloadpath=" + downloadPath);
        Logger.v("VersionUpdateHelper", "force_update=" + version.forceUpdate);

        CommonDialogManager dialogManager = new CommonDialogManager();
        StringBuffer msg = new StringBuffer();
        msg.append(String.format(activity.getString(R.string.check_version), version.version)).append("\r\n");
        msg.append(version.detail);

        String title = activity.getString(R.string.new_version);
        Dialog dialog;

        // A forced update gets a single update_now button; otherwise a second button lets the user
        // wait for the next version.
        if (version.forceUpdate == 1) { // force_update=1, 强制更新
            dialog = dialogManager.createDialog(activity, title, msg.toString(), activity
                    .getString(R.string.update_now));
        } else { // 非强制更新
            dialog = dialogManager.showMessageDialog(activity, title, msg.toString(), activity
                    .getString(R.string.update_now), activity.getString(R.string.waitfor_next_version));
        }
        dialogManager.setListener(new UpdateDialogListener(this, activity, version));
        // Any dismissal of a forced-update dialog closes the application.
        dialog.setOnDismissListener(new UpdateDismissListener(this, version));
    }

    /**
     * 开始下载过程
     *
     * @param context 上下文
     * @param version 版本信息
     * @param handler 消息处理对象
     */
    final void startDownload(Context context, Version version, Handler handler) {
        // The flag stops a second confirm from starting a parallel download; only messages 100 or
        // 102 clear it.
        if (!downloading) {
            downloading = true;
            NotificationHelper notifier = new NotificationHelper(context);
            notifier.showDownloadingNotification(context, R.string.download_apk, version);
            // Each download gets its own thread and NotificationHelper, and the thread reports
            // back only through handler.
            new Thread(new DownloadTask(this, version, handler, notifier, context)).start();
        }
    }


    /**
     * 处理是否需要清理已下载的文件，如需要则删除已下载的文件
     */
    public void cleanDownloadedFile(Context context, boolean isShowDownDialog) {

        // true also removes all three download notifications.
        if (isShowDownDialog) {
            NotificationHelper notifier = new NotificationHelper(context);
            notifier.cancelAllNotifications(context);
        }
        // Falls back to the computed apk directory when no dialog has set downloadPath; if that
        // directory cannot be made, there is nothing to delete.
        if (TextUtils.isEmpty(downloadPath)) {
            File localPath = getDownloadFile();
            if (localPath == null) {
                return;
            }
            downloadPath = localPath.getAbsolutePath();
        }
        File localFile = new File(downloadPath);
        File apkFile = new File(downloadPath + apkFileSuffix);
        // Only the apk file is removed; the directory itself stays.
        if (localFile.exists()) // apk文件存在的话需要删除
        {
            if (apkFile.exists()) {
                apkFile.delete();
            }
        }

    }

    /**
     * The listener is kept in a field, so a later checkUpdate replaces the one waiting for a
     * result.
     */
    public void checkUpdate(ICheckUpdateResult listener, Context context) {
        resultListener = listener;
        UpdateChecker.checkUpdate(context, resultReceiver);
    }

    static class VersionUpdateResultReceiver extends WeakRefResultReceiver<VersionUpdatePresenter> {

        public VersionUpdateResultReceiver(VersionUpdatePresenter object, Handler h) {
            super(object, h);
        }

        @Override
        protected void onResult(VersionUpdatePresenter target, int resultCode, Bundle resultData) {
            // With no listener set, the result is dropped.
            if (target.resultListener != null) {
                target.resultListener.receiveResult(resultCode, resultData);
            }
        }

    }

}
