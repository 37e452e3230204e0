/*
 * A concrete download task that builds the transmitter matching its transmitter type and
 * broadcasts each state change to clients. Preview mode switches to a config without progress
 * reporting and with preview callbacks, and changes the client notification code from 103 to 106.
 * Each lifecycle override calls the parent first, so the state it broadcasts is the one the parent
 * just set.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.transmitter.M3u8DownloadTransmitter;
import com.baidu.netdisk.transfer.transmitter.PcsDownloadTransmitter;
import com.baidu.netdisk.transfer.transmitter.TransmitConfig;
import com.baidu.netdisk.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisk.transfer.transmitter.Transmitter2;
import com.baidu.netdisk.transfer.transmitter.WebDownloadTransmitter;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.impl.DefaultRateCalculator;
import com.baidu.netdisk.transfer.transmitter.statuscallback.impl.DownloadStatusCallback;
import com.baidu.netdisk.transfer.transmitter.statuscallback.impl.PreviewStatusCallback;
import com.baidu.netdisk.transfer.transmitter.wifisetting.DefaultWifiDetectionSwitcher;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

public class DownloadTask extends DownloadProcessor {

    protected final String taskKey;

    /**
     * 文件本身的MD5值
     */
    public final String fileMd5;

    /**
     * Defaults to false; when true, createTransmitter uses the preview config and broadcasts use
     * code 106.
     */
    protected boolean previewMode = false;

    public DownloadTask(Cursor cursor, String taskKey) {
        super(cursor);
        // getColumnIndex returns -1 when the cursor has no file_md5 column, so such cursors give a
        // null fileMd5 instead of failing.
        int fileMd5Index = cursor.getColumnIndex("file_md5");
        if (fileMd5Index >= 0) {
            this.fileMd5 = cursor.getString(fileMd5Index);
        } else {
            this.fileMd5 = null;
        }
        this.taskKey = taskKey;
    }

    @Override
    protected Transmitter2 createTransmitter(ContentResolver resolver) {

        final TransmitConfig config;
        // The preview config turns progress reporting off and uses DefaultWifiDetectionSwitcher
        // and PreviewStatusCallback. The normal config reports progress and uses WifiSettingPolicy
        // and DownloadStatusCallback. Both use DefaultRateCalculator.
        if (previewMode) {
            config = new TransmitConfigBuilder()
                    .setProgressReportEnabled(false)
                    .setWifiDetectionSwitcher(new DefaultWifiDetectionSwitcher())
                    .setStatusCallback(new PreviewStatusCallback(resolver, taskKey, taskId))
                    .setRateCalculator(new DefaultRateCalculator())
                    .build();
        } else {
            config = new TransmitConfigBuilder()
                    .setProgressReportEnabled(true)
                    .setWifiDetectionSwitcher(new WifiSettingPolicy())
                    .setStatusCallback(new DownloadStatusCallback(resolver, taskKey, taskId))
                    .setRateCalculator(new DefaultRateCalculator())
                    .build();
        }

        // transmitterType is a string code: "0" web, "1" PCS, "3" m3u8. Any other value, "2"
        // included, throws before a transmitter starts, leaving updateDatabase to fail with state
        // already set to 104.
        if ("0".equals(transmitterType)) {
            Logger.debug("DownloadTask", "DownloadFactory WebDownloadTransmitter");
            transmitter = new WebDownloadTransmitter(
                    taskId,
                    remoteUrl,
                    getLocalPath(),
                    size,
                    config,
                    resolver,
                    TransferContract.DownloadTasks.getNotifyProcessingUri(taskKey)
            );
        } else if ("1".equals(transmitterType)) {
            Logger.debug("DownloadTask", "DownloadFactory  "
                    + "PCSDownloadTransmitter");
            // Only the PCS transmitter receives the preview flag and the file MD5.
            transmitter = new PcsDownloadTransmitter(
                    taskId,
                    remoteUrl,
                    getLocalPath(),
                    size,
                    config,
                    previewMode,
                    fileMd5,
                    taskKey
            );
        } else if ("3".equals(transmitterType)) {
            Logger.debug("DownloadTask", "DownloadFactory M3u8ThreadDownloadTransmitter");
            // The m3u8 transmitter takes no size and gets the scheduler URI instead of the
            // processing notify URI.
            transmitter = new M3u8DownloadTransmitter(
                    taskId,
                    remoteUrl,
                    getLocalPath(),
                    config, resolver,
                    TransferContract.DownloadTasks.buildSchedulerUri(taskKey),
                    taskKey
            );
        } else {
            throw new IllegalArgumentException("unknown transmitter type:" + transmitterType);
        }
        return transmitter;
    }

    @Override
    protected void setBroadcastNotify(boolean cancel) {
        super.setBroadcastNotify(cancel);
        // State 10 is broadcast after the parent has removed the transmitter.
        sendBroadcast(10);
    }

    @Override
    protected void updateDatabase(ContentResolver resolver) {
        super.updateDatabase(resolver);
        sendBroadcast(state);
    }

    @Override
    protected void prepare() {
        super.prepare();
        sendBroadcast(state);
    }

    private void sendBroadcast(int state) {
        // The bundle is sized for its two path extras; the task id and state go to notifyClients
        // as separate arguments.
        Bundle bundle = new Bundle(2);
        bundle.putString("remote_url", remoteUrl);
        bundle.putString("local_url", getLocalPath());
        ClientNotifier.notifyClients(previewMode ? 106 : 103, taskId, state, bundle);
    }
}
