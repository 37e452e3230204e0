/*
 * Records one user's upload task's progress and final outcome. onUpdate writes offset and rate
 * through UploadTaskDao to the processing URI. onSuccess and onFailed set the task's state in the
 * upload table, read the task row back for its type and local and remote paths, log statistics,
 * and notify clients with code 102. Row lookups append the task id to the per-user task URI. In
 * onFailed a missing row means nothing is stored or sent, while onSuccess stores its state before
 * reading the row.
 */
package com.baidu.netdisk.transfer.transmitter.statuscallback.upload;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.netdisk.base.utils.ClientNotifier;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.localfile.model.MediaFileItem;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.transfer.util.TransferUtils;
import com.baidu.netdisk.transfer.storage.UploadTaskDao;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;

public class UploadTaskCallback implements IStatusCallback {
    private final ContentResolver resolver;
    private final UploadTaskDao storage;
    /** 进度展示 updateTask 用的 uri */
    private Uri taskUri;
    /** updateTask 时使用的 ContentValues */
    private final ContentValues values;
    /** 任务 id */
    private final int taskId;
    /** 与任务关联的用户名 */
    private final String userName;

    public UploadTaskCallback(ContentResolver resolver, String userName, int taskId) {
        this.resolver = resolver;
        this.taskId = taskId;
        this.userName = userName;
        storage = new UploadTaskDao(this.userName);
        // 对于进度展示的回调,我们只刷新这里的进度
        taskUri = TransferContract.UploadTasks.getNotifyProcessingUri(this.userName);
        // Every onUpdate call reuses values, so progress calls on one instance must not overlap.
        values = new ContentValues();
    }

    @Override
    public void onFailed(int errorNo) {
        // The row is read first because the chosen state, the broadcast and the statistics all
        // need its type and paths; if the query returns null or no row, no state is stored and
        // nothing is sent.
        Uri uploadTaskItem = ContentUris.withAppendedId(
                TransferContract.UploadTasks.buildUriWithBduss(userName), taskId);
        Cursor cursor = resolver.query(uploadTaskItem,
                new String[] {
                        "type", "local_url",
                        "remote_url"
                }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The defaults are state 106 and errorType 0, kept for any errorNo not listed
                    // below; for example, an unlisted 500 stores 106 and 0 and is counted as an
                    // upload failure.
                    int state = 106;
                    int errorType = 0;
                    int type = cursor.getInt(0);
                    String localUrl = cursor.getString(1);
                    String remoteUrl = cursor.getString(2);
                    switch (errorNo) {
                        case 101:
                        case 102:
                            state = 100;
                            break;
                        case 103:
                            state = 100;
                            errorType = 103;
                            break;
                        // 文件不存在错误
                        case 2000:
                            // Types 2 and 3 log an extra file-not-exist event in addition to the
                            // general one below.
                            if (type == 2
                                    || type == 3) {
                                NetdiskStatisticsLog.log("upload_failed_file_not_exist_dcim");
                            }
                            NetdiskStatisticsLog.log("upload_failed_file_not_exist");
                            errorType = 1;
                            break;
                        case 2001:
                            errorType = 2;
                            break;
                        case 2002:
                            state = 110;
                            errorType = 4;
                            break;
                        case 2003:
                            state = 100;
                            break;
                        default:
                            break;
                    }
                    // The stored state and errorType are the same pair sent to clients, so the
                    // table and the broadcast agree.
                    storage.updateTaskState(resolver, taskId, state, errorType);
                    sendFailureBroadcast(localUrl, remoteUrl, state, errorType);
                    // 文件不存在等情况不计入上传失败统计
                    if (errorType != 2 && errorType != 1) {
                        // For example, errorNo 2002 gives state 110 with errorType 4, so these
                        // events are logged, while 2000 and 2001 give errorType 1 and 2 and skip
                        // them.
                        NetdiskStatisticsLog.log("fileupload_error");
                        NetdiskStatisticsLog.log("DTUploadFiles");
                    }
                }
            }
            catch (Exception e) {
                Logger.logError("UploadTaskSCImpl", "onSuccess", e);
            }
            finally {
                cursor.close();
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        // 修改上传任务表中的状态
        storage.updateTaskState(resolver, taskId, 110, 0);
        NetdiskStatisticsLog.log("fileupload_succuss");
        NetdiskStatisticsLog.log("DTUploadFiles");
        // State 110 is already stored at this point, so it holds even when the query fails or
        // finds no row; only the broadcasts and the media record depend on the row.
        Uri insertedTaskItem = ContentUris.withAppendedId(
                TransferContract.UploadTasks.buildUriWithBduss(userName), taskId);
        Cursor cursor = resolver.query(insertedTaskItem, new String[] {
                "local_url",
                "remote_url",
                "type"
        },
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Index 2 is type because this projection is ordered local_url, remote_url,
                    // type, unlike the type-first order in onFailed.
                    TransferUtils.sendFinishTaskBroadcast(cursor.getInt(2));

                    String localUrl = cursor.getString(0);
                    NetdiskStatisticsLog.logLocalFile(localUrl);
                    String remoteUrl = cursor.getString(1);
                    // 成功后需要向客户端发送广播
                    sendSuccessBroadcast(localUrl, remoteUrl);
                    // 插入媒体文件记录
                    storage.insertMediaFile(resolver, MediaFileItem.create(localUrl, remoteUrl));
                }
            }
            catch (Exception e) {
                Logger.logError("UploadTaskSCImpl", "onSuccess", e);
            }
            finally {
                cursor.close();
            }
        }
    }

    @Override
    public int onUpdate(long currentProgress, long rate) {
        // Clearing first stops a rate from an earlier call being written again when this call's
        // rate is zero or negative.
        values.clear();
        values.put("offset_size", currentProgress);
        if (rate > 0) {
            values.put("rate", rate);
        }
        // Returns whatever the DAO's update returns for this task on the processing URI.
        return storage.updateTask(resolver, taskUri, taskId, values);
    }

    /** 通知客户端错误信息 */
    private void sendFailureBroadcast(String localUrl, String remoteUrl, int state, int errorType) {
        Bundle dataBundle = new Bundle(3);
        dataBundle.putString("local_url", localUrl);
        dataBundle.putString("remote_url", remoteUrl);
        dataBundle.putInt("extra_info_num", errorType);
        // Notification code 102 carries the task id and state, and the bundle's extra_info_num
        // carries errorType.
        ClientNotifier.notifyClients(102, taskId, state, dataBundle);
    }

    /** 通知客户端正常信息 */
    private void sendSuccessBroadcast(String loclaUrl, String remoteUrl) {
        Bundle dataBundle = new Bundle(2);
        dataBundle.putString("local_url", loclaUrl);
        dataBundle.putString("remote_url", remoteUrl);
        // Uses state 110, the same value onSuccess stores in the table.
        ClientNotifier.notifyClients(102, taskId, 110, dataBundle);
    }

}
