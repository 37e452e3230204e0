/*
 * Deletes files in the cloud for one account and mirrors the deletions into the local tables.
 * doWork gives up with code 3 when the directory is busy; otherwise it marks the paths running and
 * calls deleteFiles. After a remote error in a non-sync mode it retries once in sync mode. Deleted
 * paths are removed from the file, task and fsid tables. The receiver gets 1 when any requested
 * path was deleted, 2 for none or an over-limit error, and 3 with the task id for a server-side
 * async task. The finally block marks the remaining paths idle whenever the try exits.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 删除(删除的是云端文件)
 */
class DeleteFileJob extends BaseJob {
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String account;

    public DeleteFileJob(Context context, Intent intent, ResultReceiver resultReceiver, String account) {
        super("DeleteFileJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        ArrayList<String> paths = intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        // When the extra is absent, async is 0.
        int async = intent.getIntExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ASYNC", 0);
        String onDup = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ONDUP");
        Logger.info("DeleteFileJob", "paths.size():" + paths.size());

        CloudFileProviderHelper helper = new CloudFileProviderHelper(account);
        try {
            FileManagerResult result = null;
            boolean error = false;
            // The busy check and the marking happen together in one block under this job's
            // monitor.
            synchronized (this) {
                if (!TextUtils.isEmpty(directory)
                        && CloudFileServiceHelper.cancelRefreshIfBusy(context, resultReceiver, directory, helper)) {
                    return;
                }

                // The paths stay marked running until markIdle runs in the IOException branch, the
                // sync-mode RemoteException branch or the finally block.
                helper.markStateRunning(context, paths);
            }

            // Trace: when async is not MODE_SYNC and a RemoteException occurs, the loop switches
            // to MODE_SYNC and tries again. A second RemoteException, now in sync mode, is
            // reported and the job returns. So at most two requests are sent, and an IOException
            // ends the job at once.
            do {
                error = false;
                try {
                    result = deleteFiles(paths, async, onDup, account);
                } catch (IOException e) {
                    // Paths are marked idle before the error is reported; the finally block marks
                    // them again, and markIdle ignores any failure.
                    markIdle(paths, helper);
                    Logger.warn("DeleteFileJob", "", e);
                    ServiceHelper.sendNetworkError(e, resultReceiver);
                    return;
                } catch (RemoteException e) {
                    if(async == CloudFileScheduler.MODE_SYNC){
                        markIdle(paths, helper);
                        Logger.warn("DeleteFileJob", "", e);
                        ServiceHelper.sendRemoteError(e, resultReceiver);
                        return ;
                    }
                    error = true;
                    async = CloudFileScheduler.MODE_SYNC;  // 一旦失败，后续操作不再以异步操作进行
                }
            } while (error);

            // Null comes from the security, protocol or JSON failures that deleteFiles only logs.
            if (result == null) {
                if (resultReceiver != null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }

            // 返回错误时，直接返回
            if (result.errno == NetdiskErrorCode.FILE_MANAGER_OVER_LIMIT) {
                if (resultReceiver != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("com.baidu.netdisk.ERROR", result.errno);
                    bundle.putInt("com.baidu.netdisk.RESULT_FAILED", result.numLimit);
                    resultReceiver.send(2, bundle);
                }
                return;
            }

            List<String> deletedSuccessPaths = result.paths;

            // taskId > 0表示当前任务为异步任务，已经启动，不用再进行本地处理
            long taskId = result.taskId;
            // A positive task id with no deleted paths means the server took the deletion as an
            // async task. The receiver gets the intent's own extras plus the task id with code 3,
            // and no local rows are touched.
            if (taskId > 0 && deletedSuccessPaths.isEmpty()) {
                if (resultReceiver != null) {
                    Bundle bundle = intent.getExtras();
                    bundle.putLong("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", taskId);
                    resultReceiver.send(3, bundle);
                }
                return;
            }

            // 删除成功，更新本地缓存
            if (deletedSuccessPaths != null) {
                Logger.info("DeleteFileJob", "deletedSuccessPaths.size():" + deletedSuccessPaths.size());
                // Fsids are looked up by path before deleteFilesAndTasks removes the rows by path,
                // and are then used for a second delete by fsid.
                List<String> fsids = helper.queryFsidsByPaths(context, deletedSuccessPaths);
                helper.deleteFilesAndTasks(context, deletedSuccessPaths);
                if (CollectionUtils.isNotEmpty(fsids)) {
                    helper.deleteByFsids(context, fsids);
                }
            }


            if (resultReceiver == null) {
                return;
            }

            // 部分操作成功，不代表一定成功
            boolean removed = (deletedSuccessPaths != null) && paths.removeAll(deletedSuccessPaths);

            if (removed) {  // 部分成功
                resultReceiver.send(1, Bundle.EMPTY);
            } else {  // 全部失败
                resultReceiver.send(2, Bundle.EMPTY);
            }
        }catch (android.os.RemoteException e){
            // Failures while writing to the local provider are only logged, and the receiver gets
            // no answer.
            Logger.error("DeleteFileJob", "", e);
        } catch (OperationApplicationException e) {
            Logger.error("DeleteFileJob", "", e);
        } finally {
            // 取消相关文件正在进行的任务状态
            markIdle(paths, helper);
        }
    }

    /**
     * Any failure while resetting the state is swallowed, so neither the error branches nor the
     * finally block can throw from here.
     */
    private void markIdle(ArrayList<String> paths, CloudFileProviderHelper helper) {
        try {
            helper.markStateIdle(context, paths);
        } catch (android.os.RemoteException | OperationApplicationException e1) {
            // 不处理
        }
    }

    /**
     * 删除文件(文件夹)
     */
    FileManagerResult deleteFiles(List<String> paths, int async, String onDup, String account)
            throws IOException, RemoteException {
        // Key store, protocol and JSON failures are logged and give null. IOException and
        // RemoteException propagate so that doWork's retry loop can tell them apart.
        CloudFileApi fileApi = new CloudFileApi(account);
        FileManagerResult result = null;
        try {
            result = fileApi.deleteFiles(paths, async, onDup);
        } catch (KeyManagementException e) {
            Logger.error("DeleteFileJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("DeleteFileJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("DeleteFileJob", "", e);
        } catch (KeyStoreException e) {
            Logger.error("DeleteFileJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.error("DeleteFileJob", "", e);
        } catch (JSONException e) {
            Logger.error("DeleteFileJob", "", e);
        }
        return result;
    }

}
