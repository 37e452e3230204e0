/*
 * Shared download lifecycle over the inherited state and transmitter fields. Starting sets state
 * 104 and starts a newly created transmitter, and prepare sets 105, then pauses and drops the
 * transmitter. Cancel logs a statistics event if the task was running, then removes the
 * transmitter.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;

import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.util.TransferUtils;

public abstract class DownloadProcessor extends TransferTask {


    public DownloadProcessor(Cursor cursor) {
        super(cursor);
    }

    @Override
    protected void updateDatabase(ContentResolver resolver) {
        TransferUtils.sendTodayReportBroadcast();
        state = 104;
        transmitter = createTransmitter(resolver);
        transmitter.start();
    }

    @Override
    protected void prepare() {
        state = 105;

        if (transmitter != null) {
            transmitter.pause();
            // Cleared so that a later start builds a fresh transmitter and a repeated pause or
            // remove skips it.
            transmitter = null;
        }
    }

    @Override
    protected void setBroadcastNotify(boolean cancel) {
        if (104 == state) {
            NetdiskStatisticsLog.logEvent("filedownload_error_user_cancel");
        }

        if (transmitter != null) {
            transmitter.remove(cancel);
            transmitter = null;
        }
    }
}
