/*
 * A music download task whose transmitter fetches remoteUrl into the task's local path, of the
 * given size. Progress reporting is on, a Wi-Fi setting policy applies, and
 * MusicDownloadStatusCallback records each progress step and outcome against this taskId.
 */
package com.baidu.netdisk.play.director.transfer.music;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisk.play.director.storage.db.DownloadTasksUri;
import com.baidu.netdisk.transfer.task.DownloadTask;
import com.baidu.netdisk.transfer.transmitter.TransmitConfig;
import com.baidu.netdisk.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisk.transfer.transmitter.Transmitter2;
import com.baidu.netdisk.transfer.transmitter.WebDownloadTransmitter;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

/**
 * 任务
 */

public class MusicDownloadTask extends DownloadTask {

    public MusicDownloadTask(Cursor cursor, String accountName) {
        super(cursor, accountName);
    }

    @Override
    protected Transmitter2 createTransmitter(ContentResolver resolver) {
        // taskKey serves as the account name both for the callback's writer and for the
        // download-tasks URI given to the transmitter, so both address the same account's rows.
        TransmitConfig statusCallback = new TransmitConfigBuilder().setProgressReportEnabled(true).
                setWifiDetectionSwitcher(new WifiSettingPolicy()).
                setStatusCallback(new MusicDownloadStatusCallback(resolver, taskId, taskKey)).build();
        return new WebDownloadTransmitter(taskId, remoteUrl, getLocalPath(), size, statusCallback, resolver,
                DownloadTasksUri.getDownloadTasksUri(taskKey));
    }

}
