/*
 * An upload task that reads which video it belongs to and its upload type from the task row. It
 * builds a transmitter that sends localUrl to remoteUrl as fileName and reports through
 * ImageUploadStatusCallback, with progress reporting and a Wi-Fi setting policy.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.play.director.storage.db.UploadTasksUri;
import com.baidu.netdisk.transfer.task.UploadTask;
import com.baidu.netdisk.transfer.transmitter.TransmitConfig;
import com.baidu.netdisk.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisk.transfer.transmitter.Transmitter2;
import com.baidu.netdisk.transfer.transmitter.UploadTransmitter;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

public class ImageUploadTask extends UploadTask {

    public long videoId;
    public int uploadType;

    public ImageUploadTask(Context context, Cursor cursor, String accountName) {
        super(context, cursor, accountName);

        // Both columns are optional. A missing video_id leaves videoId at 0, which sends the final
        // success path to createVideo rather than retryCreateVideo, and a missing upload_type
        // leaves type 0.
        int columnId = cursor.getColumnIndex("video_id");
        if (columnId >= 0) {
            videoId = cursor.getLong(columnId);
        }

        int typeId = cursor.getColumnIndex("upload_type");
        if (typeId >= 0) {
            uploadType = cursor.getInt(typeId);
        }
    }

    @Override
    protected Transmitter2 createTransmitter(ContentResolver resolver) {
        // A new callback is built on each call, and each one starts its own ImageUploadFailureTask
        // for this video.
        TransmitConfig statusCallback = new TransmitConfigBuilder().setProgressReportEnabled(true).
                setWifiDetectionSwitcher(new WifiSettingPolicy()).
                setStatusCallback(new ImageUploadStatusCallback(resolver, taskId, videoId, getLocalPath(),
                        accountName, uploadType)).build();
        // The upload-tasks URI comes from accountName, the same key ImageUploadProvider uses for
        // its content URI.
        return new UploadTransmitter(taskId, localUrl, remoteUrl, fileName, statusCallback, resolver,
                UploadTasksUri.getUploadTasksUri(accountName), accountName);
    }
}
