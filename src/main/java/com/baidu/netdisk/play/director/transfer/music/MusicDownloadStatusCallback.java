/*
 * Writes the progress and outcome of one music download back to the task table through
 * TransferTaskWriter, keyed by taskId. A failure becomes a status and sub-status pair, a success
 * becomes status 110 with sub-status 0, and progress updates store the byte offset.
 */
package com.baidu.netdisk.play.director.transfer.music;

import android.content.ContentResolver;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.storage.db.TransferTaskWriter;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;

/**
 * 下载状态回调
 */

public class MusicDownloadStatusCallback implements IStatusCallback {

    private ContentResolver resolver;
    private int taskId;
    private String accountName;
    /**
     * Created from the account name passed in, so every write targets that account's task rows.
     */
    private TransferTaskWriter statusStore;

    public MusicDownloadStatusCallback(ContentResolver resolver, int taskId, String accountName) {
        this.resolver = resolver;
        this.taskId = taskId;
        this.accountName = accountName;
        statusStore = new TransferTaskWriter(this.accountName);
    }

    @Override
    public void onFailed(int reason) {
        Logger.debug("MusicDownloadTaskStatusCallback", "onFailed:" + reason);
        //将失败原因映射为任务状态和子状态
        int status = 100;
        int subStatus = 0;
        switch (reason) {
            case -7:
                subStatus = 4;
                status = 106;
                break;
            case 101:
                subStatus = 0;
                break;
            case 102:
                subStatus = 0;
                break;
            case 103:
                subStatus = 0;
                break;
            case 1000:
                subStatus = 3;
                status = 106;
                break;
            case 31066:
                subStatus = 1;
                status = 106;
                break;
            case 31390:
                subStatus = 6;
                status = 106;
                break;
            default:
                status = 106;
                subStatus = 0;
                break;
        }

        // One write stores both values together, so the status and sub-status of a failed row are
        // set as a pair.
        statusStore.updateState(resolver, taskId, status, subStatus);
    }

    @Override
    public void onSuccess(String content) {
        statusStore.updateState(resolver, taskId, 110, 0);
    }

    @Override
    public int onUpdate(long offset, long length) {
        // The writer's return value is handed straight back to the transmitter as the update
        // result.
        return statusStore.updateOffset(resolver, offset, taskId);
    }
}
