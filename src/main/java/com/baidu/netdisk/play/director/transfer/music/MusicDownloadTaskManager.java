/*
 * Builds the store that schedules music downloads for one account. It pairs a
 * MusicDownloadProvider with the shared TransferTaskStore machinery and lets only one download run
 * at a time.
 */
package com.baidu.netdisk.play.director.transfer.music;

import android.content.Context;

import com.baidu.netdisk.transfer.task.TransferTaskDescriptor;
import com.baidu.netdisk.transfer.task.TransferTaskStore;
import com.baidu.netdisk.transfer.task.notification.OnTransferNotificationListener;

public class MusicDownloadTaskManager extends TransferTaskStore {

    /**
     * Private, so instances come only from create(), which applies the concurrency limit.
     */
    private MusicDownloadTaskManager(Context context, TransferTaskDescriptor descriptor,
                              OnTransferNotificationListener listener) {
        super(context, descriptor, listener);
    }

    public static MusicDownloadTaskManager create(Context context, String accountName) {
        MusicDownloadProvider descriptor = new MusicDownloadProvider(context.getContentResolver(), accountName);
        // No notification listener is attached, so this store posts no transfer notifications of
        // its own.
        MusicDownloadTaskManager uploadTaskStore = new MusicDownloadTaskManager(context, descriptor, null);
        // With the limit at 1, queued music downloads run one after another.
        uploadTaskStore.setMaxConcurrentCount(1);
        return uploadTaskStore;
    }
}
