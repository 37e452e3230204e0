/*
 * Shows one of three download status notifications under fixed ids: 1010 while downloading, 1011
 * when finished and 1012 when failed. Each show method builds a Notification with the app icon and
 * a ticker formatted from a string resource and the version name, then posts it through the
 * NotificationManager fetched at construction. Finishing or failing cancels 1010 first, so the
 * downloading entry is replaced; starting a download cancels all three. createPendingIntent
 * decides what a tap does: an empty intent for 1010, or the package installer on the downloaded
 * file for 1011.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.playupdate.io.model.Version;

import java.io.File;

public class NotificationHelper {
    /**
     * 下载中的notiffication
     */
    Notification downloadingNotification;

    /**
     * finish下载的notiffication
     */
    Notification finishedNotification;

    /** 下载失败的notiffication */
    Notification failedNotification;

    /**
     * 显示notification的context
     */
    private final Context context;

    private NotificationManager notificationManager;

    /**
     * Throws IllegalArgumentException on a null context, since the NotificationManager is looked
     * up from it.
     */
    public NotificationHelper(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showDownloadingNotification(Context context,
            int downloadingToast, Version version) {
        if (context == null || version == null) {
            throw new IllegalArgumentException();
        }

        // Clears finished or failed entries left by an earlier attempt before posting 1010.
        cancelAllNotifications(context);

        // downloadingToast must be a format resource; its placeholder receives version.version.
        String tickerText = String.format(
                context.getString(downloadingToast), version.version);
        downloadingNotification = new Notification(
                R.drawable.notification_icon, tickerText,
                System.currentTimeMillis());
        downloadingNotification.setLatestEventInfo(context, tickerText, "",
                createPendingIntent(
                1010, null, context));
        notificationManager.notify(
                1010,
                downloadingNotification);
    }

    public void showFinishedNotification(Context context, Version version,
            String downloadPath, int finishedToast) {
        if (context == null || version == null) {
            throw new IllegalArgumentException();
        }
        String tickerText = String.format(context.getString(finishedToast),
                version.version);
        finishedNotification = new Notification(R.drawable.notification_icon, tickerText, System.currentTimeMillis());
        String name = context.getString(R.string.download_apk_finish);
        // downloadPath must name the apk file itself, since the tap intent opens it with the
        // package-archive MIME type.
        finishedNotification.setLatestEventInfo(context, tickerText, name,
                createPendingIntent(1011, downloadPath, context));
        notificationManager.cancel(1010);
        notificationManager.notify(1011, finishedNotification);
    }

    public void showFailedNotification(Context context, Version version) {
        if (context == null || version == null) {
            throw new IllegalArgumentException();
        }

        String tickerText = String.format(context
                .getString(R.string.apk_version_info), version.version);
        failedNotification = new Notification(R.drawable.notification_icon,
                tickerText, System.currentTimeMillis());
        String name = context.getString(R.string.apk_download_failed);
        // Only the failed notification cancels itself when tapped; the other two stay until they
        // are cancelled in code.
        failedNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // Reuses the 1010 branch, so tapping the failed entry fires the empty intent.
        failedNotification.setLatestEventInfo(context, tickerText, name,
                createPendingIntent(1010, null, context));
        this.notificationManager.cancel(1010);
        this.notificationManager.notify(1012,
                failedNotification);
    }

    public void cancelAllNotifications(Context context) {
        notificationManager
                .cancel(1010);
        notificationManager
                .cancel(1012);
        notificationManager
                .cancel(1011);
    }

    /**
     * Any id other than 1010 or 1011 returns null. Both branches use request code 0 with
     * FLAG_UPDATE_CURRENT, so a matching existing PendingIntent is updated rather than a new one
     * being made.
     */
    private PendingIntent createPendingIntent(int id, String downloadPath, Context context) {
        PendingIntent contentIntent = null;
        switch (id) {
            case 1010: { // 下载中/下载失败
                Intent cl_intent = new Intent();
                contentIntent = PendingIntent.getActivity(context, 0,
                            cl_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
            case 1011: { // 下载完成, 点击安装
                // A null downloadPath makes new File throw NullPointerException, so id 1011 needs
                // a real path.
                File file= new File(downloadPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                contentIntent = PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                break;
            }
        }

        return contentIntent;
    }

}
