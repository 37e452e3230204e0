/*
 * Moves the cloud files listed in the intent to a destination directory on the server, then
 * applies the successful moves to the content provider under CloudFileContract.AUTHORITY. For a
 * non-empty source directory, doWork first lets CloudFileServiceHelper.cancelRefreshIfBusy stop
 * the job. It then calls moveFiles, which wraps CloudFileApi.move. A missing result gives code 2
 * with an empty bundle, and the over-limit error gives code 2 with errno and limit. An
 * asynchronous task gives code 3 with its id. Otherwise a local batch update is followed by code
 * 1, or code 2 with the failed responses.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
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
import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class MoveJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public MoveJob(Context context, Intent intent,
            ResultReceiver resultReceiver, String accountName) {
        super("MoveJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountName = accountName;
    }

    /**
     * 把文件(夹)移动到目标目录
     */
    FileManagerResult moveFiles(List<MoveFile> files, String destination,
            String accountName, int async) throws RemoteException, IOException {
        // Null is returned when one of the six caught exceptions occurs, and doWork reports that
        // as code 2. The async flag goes to CloudFileApi.move unchanged, and RemoteException and
        // IOException reach doWork.
        FileManagerResult result = null;
        try {
            CloudFileApi api = new CloudFileApi(accountName);
            result = api.move(files, destination, async);
        } catch (KeyManagementException e) {
            Logger.logException("MoveJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.logException( "MoveJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.logException("MoveJob", "", e);
        } catch (KeyStoreException e) {
            Logger.logException("MoveJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.logException("MoveJob", "", e);
        } catch (JSONException e) {
            Logger.logException( "MoveJob", "", e);
        }
        return result;
    }

    @Override
    protected void doWork() {
        // Here EXTRA_PATH carries MoveFile parcelables, not plain path strings as in the other
        // jobs; each file's path is later compared with the server's failed paths.
        ArrayList<MoveFile> files = this.intent.getParcelableArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        this.intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        String directory = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        String destination = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_DEST");
        // The async extra defaults to 0 when absent and is passed to the server as is; a positive
        // taskId in the result marks an asynchronous run.
        int async = this.intent.getIntExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ASYNC", 0);
        // One helper instance serves both the busy check and the building of each move operation.
        CloudFileProviderHelper providerHelper = new CloudFileProviderHelper(this.accountName);
        // A non-empty EXTRA_DIRECTORY is first checked by cancelRefreshIfBusy, and the move runs only
        // when that call returns false. An empty directory skips the check.
        if ((TextUtils.isEmpty(directory))
                || (!CloudFileServiceHelper.cancelRefreshIfBusy(this.context,this.resultReceiver, directory, providerHelper))) {
            try {
                FileManagerResult result = moveFiles(files, destination, this.accountName, async);
                // Null means moveFiles caught a failure, so nothing is written locally.
                if (result == null) {
                    if (this.resultReceiver != null) {
                        this.resultReceiver.send(2, Bundle.EMPTY);
                    }
                } else {
                    // For FILE_MANAGER_OVER_LIMIT no local update is made, and the reply carries
                    // errno under ERROR and numLimit under RESULT_FAILED.
                    if (result.errno == NetdiskErrorCode.FILE_MANAGER_OVER_LIMIT) {
                        if (this.resultReceiver != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("com.baidu.netdisk.ERROR", result.errno);
                            bundle.putInt("com.baidu.netdisk.RESULT_FAILED", result.numLimit);
                            this.resultReceiver.send(2, bundle);
                        }
                    } else {
                        ArrayList<InfoResponse> failedResponses = result.responses;
                        // A task id above zero that comes with some failures still falls through
                        // to the local update and the per-file reply below.
                        long taskId = result.taskId;
                        // an asynchronous task on the server side with no failed files yet
                        if ((taskId  > 0L) && (failedResponses.isEmpty())) {
                            if (this.resultReceiver != null) {
                                // The request's own extras are sent back with the task id added,
                                // so the receiver gets the keys it sent plus
                                // EXTRA_FILEMANAGER_TASK_ID; the content provider is not touched
                                // on this path.
                                Bundle extras = this.intent.getExtras();
                                extras.putLong("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", taskId);
                                this.resultReceiver.send(3, extras);
                            }
                        } else {
                            Iterator<InfoResponse> failedIterator = failedResponses
                                    .iterator();
                            // Paths the server reported as failed are collected so that only the
                            // remaining files are moved locally.
                            ArrayList<String> failedPaths = new ArrayList<>();
                            while (failedIterator.hasNext())
                                failedPaths.add(failedIterator.next().path);

                            ArrayList movedPaths = new ArrayList();
                            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                            for (Iterator fileIterator = files
                                    .iterator(); fileIterator
                                    .hasNext();) {
                                MoveFile file = (MoveFile) fileIterator
                                        .next();
                                // List.contains scans linearly, so this costs files times failures
                                // comparisons. For example, files "/a", "/b", "/c" with failed
                                // path "/a" produce move operations for "/b" and "/c" only.
                                if (!failedPaths.contains(file.path)) {
                                    operations.add(providerHelper
                                            .buildMoveOperation(file.path,
                                                    destination));
                                    movedPaths.add(file.path);
                                }
                            }
                            // A failing batch is only logged and does not change the reply, which
                            // depends only on the server's failed list.
                            try {
                                this.context.getContentResolver().applyBatch(
                                        CloudFileContract.AUTHORITY, operations);
                            } catch (android.os.RemoteException e) {
                                Logger.logException( "MoveJob", "",
                                        e);
                            } catch (OperationApplicationException e) {
                                Logger.logException( "MoveJob", "",
                                        e);
                            }
                            if (this.resultReceiver != null) {
                                // An empty failed list means every file moved, so the reply is
                                // code 1. Otherwise code 2 carries the failed InfoResponse list,
                                // the destination and errno, even though the other files' moves
                                // were already submitted in the batch above.
                                if (failedResponses.isEmpty()) {
                                    this.resultReceiver.send(1, Bundle.EMPTY);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelableArrayList("com.baidu.netdisk.RESULT",
                                            failedResponses);
                                    bundle.putString("com.baidu.netdisk.EXTRA_DEST",
                                            destination);
                                    bundle.putInt("com.baidu.netdisk.ERROR",
                                            result.errno);
                                    this.resultReceiver.send(2, bundle);
                                }
                            }
                        }
                    }
                }

            } catch (RemoteException e) {
                // These come from moveFiles itself, so no local batch has been applied when they
                // are reported.
                Logger.logError("MoveJob", "", e);
                ServiceHelper.sendRemoteError(e,
                        this.resultReceiver);
            } catch (IOException e) {
                Logger.logError("MoveJob", "", e);
                ServiceHelper.sendNetworkError(e,
                        this.resultReceiver);
            }
        }
    }
}
