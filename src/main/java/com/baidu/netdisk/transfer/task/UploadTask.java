/*
 * Upload task built from a row. On top of the fields the superclass reads, it keeps the account
 * name and the optional need_override column. createTransmitter turns these into an
 * UploadTransmitter whose config reports progress, applies the Wi-Fi setting policy, calculates
 * rate and routes status callbacks for this account and taskId.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.baidu.netdisk.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisk.transfer.transmitter.Transmitter2;
import com.baidu.netdisk.transfer.transmitter.TransmitConfig;
import com.baidu.netdisk.transfer.transmitter.TransmitConfigBuilder;
import com.baidu.netdisk.transfer.transmitter.UploadTransmitter;
import com.baidu.netdisk.transfer.transmitter.ratecaculator.upload.RateCalculator;
import com.baidu.netdisk.transfer.transmitter.statuscallback.upload.UploadTaskCallback;
import com.baidu.netdisk.transfer.transmitter.wifisetting.WifiSettingPolicy;

public class UploadTask extends UploadProcessor {

    /**
     * Defaults to 1 when the cursor has no need_override column, which leads createTransmitter to
     * turn auto-rename off.
     */
    private int needOverride = 1;
    protected final String accountName;

    public UploadTask(Context context, Cursor cursor, String encryotedAccountName) {
        super(context, cursor);
        this.accountName = encryotedAccountName;
        int columnIndex = cursor.getColumnIndex("need_override");
        if (columnIndex >= 0) {
            this.needOverride = cursor.getInt(columnIndex);
        }
    }

    @Override
    protected Transmitter2 createTransmitter(ContentResolver contentResolver) {
        TransmitConfig transmitConfig = new TransmitConfigBuilder()
                .setProgressReportEnabled(true)
                .setWifiDetectionSwitcher(new WifiSettingPolicy())
                .setRateCalculator(new RateCalculator())
                .setStatusCallback(new UploadTaskCallback(contentResolver,
                        this.accountName, this.taskId)).build();
        UploadTransmitter uploadTransmitter = new UploadTransmitter(taskId, localUrl, remoteUrl,
                fileName, transmitConfig, contentResolver, UploadTasks.buildUriWithBduss(accountName),
                this.accountName);
        // need_override为0时不覆盖同名文件
        uploadTransmitter.setAutoRename(needOverride == 0);
        // The transmitter is stored in the inherited field as well as returned, so toString and
        // other code reading transmitter see this instance. Each call replaces the one stored
        // before.
        transmitter = uploadTransmitter;
        return transmitter;
    }
}
