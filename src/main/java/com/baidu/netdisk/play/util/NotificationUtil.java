package com.baidu.netdisk.play.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.director.ui.MyListPagerAdapter;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;

/**
 * The app's status bar notifications: the mobile data alert, plain messages, and the result of
 * making a video. A video's notification is kept per video id, so a newer one replaces it.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "netdisk_play";

    private static final int ID_FLOW_ALERT = 1001;

    private static final int ID_MESSAGE = 1002;

    private static final String TAG_VIDEO = "video";

    /**
     * SettingsActivity shows the connection-change dialog when started with this extra set to
     * its own name.
     */
    private static final String EXTRA_FROM_FLOW_ALERT = "FROMFLOWALERTNOTIFICATION";

    /**
     * Tells the user in the background that transfers would now use mobile data; tapping it opens
     * the settings, which ask whether to go on.
     */
    public static void showFlowAlertNotification(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class)
                .putExtra(EXTRA_FROM_FLOW_ALERT, EXTRA_FROM_FLOW_ALERT)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(context, null, ID_FLOW_ALERT, context.getString(R.string.alert_title),
                context.getString(R.string.wifi_dialog_contents_conniction_change), intent);
    }

    /**
     * A message under the app's name; tapping it opens the main screen.
     */
    public static void showMessageNotification(Context context, String message) {
        Intent intent = new Intent(context, DirectorMainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notify(context, null, ID_MESSAGE, context.getString(R.string.app_name), message, intent);
    }

    /**
     * The video with this title has been made; tapping it shows the video among the drafts.
     */
    public static void showCreateFinishNotification(Context context, String title, long videoId) {
        String text = TextUtils.isEmpty(title)
                ? context.getString(R.string.notification_video_finished_untitled)
                : context.getString(R.string.notification_video_finished, title);
        notifyVideo(context, videoId, text);
    }

    /**
     * The end of making a video when its pictures are uploaded: failed or done.
     */
    public static void showCreateFinishNotification(Context context, boolean failed, long videoId) {
        showVideoNotification(context, failed, videoId);
    }

    /**
     * The end of making a video: failed (it stays among the drafts to be made again) or done.
     */
    public static void showVideoNotification(Context context, boolean failed, long videoId) {
        notifyVideo(context, videoId, context.getString(failed ? R.string.notification_video_failed
                : R.string.notification_video_finished_untitled));
    }

    private static void notifyVideo(Context context, long videoId, String text) {
        Intent intent = DirectorMainActivity.getToMyVideoTabIntent(context, MyListPagerAdapter.INDEX_DRAFT_TAB,
                videoId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(context, TAG_VIDEO, (int) (videoId ^ (videoId >>> 32)), context.getString(R.string.app_name),
                text, intent);
    }

    private static void notify(Context context, String tag, int id, String title, String text, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // A request code per notification keeps the intents of two notifications apart.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder(context, manager)
                .setSmallIcon(R.drawable.notification_icon)
                .setTicker(text)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
        manager.notify(tag, id, notification);
    }

    private static Notification.Builder builder(Context context, NotificationManager manager) {
        if (Build.VERSION.SDK_INT >= 26) {
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }
}
