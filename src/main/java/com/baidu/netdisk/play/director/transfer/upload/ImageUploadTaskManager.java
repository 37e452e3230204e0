/*
 * Builds the store that schedules uploads for one account. It pairs an ImageUploadProvider with
 * the shared TransferTaskStore machinery and lets only one upload run at a time.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import android.content.Context;

import com.baidu.netdisk.transfer.task.TransferTaskDescriptor;
import com.baidu.netdisk.transfer.task.TransferTaskStore;
import com.baidu.netdisk.transfer.task.notification.OnTransferNotificationListener;

public class ImageUploadTaskManager extends TransferTaskStore {
    /**
     * Private, so instances come only from create(), which sets the concurrency limit.
     */
    private ImageUploadTaskManager(Context context, TransferTaskDescriptor uploadDescriptor,
                                   OnTransferNotificationListener notificationListener) {
        super(context, uploadDescriptor, notificationListener);
    }

    public static ImageUploadTaskManager create(Context context, String accountName) {
        ImageUploadProvider uploadDescriptor = new ImageUploadProvider(context.getContentResolver(), accountName);
        // No notification listener is attached; ImageUploadStatusCallback shows its own failure
        // notification instead.
        ImageUploadTaskManager uploadTaskStore = new ImageUploadTaskManager(context, uploadDescriptor, null);
        // With the limit at 1, uploads for a video finish one after another, and each success
        // decrements the remaining counts in turn.
        uploadTaskStore.setMaxConcurrentCount(1);
        return uploadTaskStore;
    }
}
