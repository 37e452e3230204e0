package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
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

/**
 * Moves files to EXTRA_DEST on the server, then applies the moves that did not fail to the local
 * provider. It reports code 1 when nothing failed, code 2 on failure or partial failure, and code
 * 3 when the server returned a task id with no failures.
 */
class MoveJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public MoveJob(Context paramContext, Intent paramIntent,
            ResultReceiver paramResultReceiver, String paramString) {
        super("MoveJob");
        this.context = paramContext;
        this.intent = paramIntent;
        this.resultReceiver = paramResultReceiver;
        this.accountName = paramString;
    }

    /**
     * 把文件(夹)移动到目标目录
     */
    FileManagerResult moveFiles(List<MoveFile> paramList, String paramString1,
            String paramString2, int paramInt) throws RemoteException, IOException {
        // The second string is the account used to build CloudFileApi; the first is the
        // destination and the int is the async flag, both passed on to move. Returns null when key
        // setup, ClientProtocolException or JSON parsing fails, after logging.
        FileManagerResult localFileManagerResult = null;
        try {
            CloudFileApi localCloudFileApi = new CloudFileApi(paramString2);
            localFileManagerResult = localCloudFileApi.move(paramList, paramString1, paramInt);
        } catch (KeyManagementException localKeyManagementException) {
            Logger.logException("MoveJob", "", localKeyManagementException);
        } catch (UnrecoverableKeyException localUnrecoverableKeyException) {
            Logger.logException( "MoveJob", "", localUnrecoverableKeyException);
        } catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
            Logger.logException("MoveJob", "", localNoSuchAlgorithmException);
        } catch (KeyStoreException localKeyStoreException) {
            Logger.logException("MoveJob", "", localKeyStoreException);
        } catch (ClientProtocolException localClientProtocolException) {
            Logger.logException("MoveJob", "", localClientProtocolException);
        } catch (JSONException localJSONException) {
            Logger.logException( "MoveJob", "", localJSONException);
        }
        return localFileManagerResult;
    }

    @Override
    protected void doWork() {
        ArrayList<MoveFile> localArrayList = this.intent.getParcelableArrayListExtra("com.baidu.netdisk.EXTRA_PATH");
        this.intent.getStringArrayListExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        String str1 = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        String str2 = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_DEST");
        // The async flag defaults to 0 when the extra is absent.
        int i = this.intent.getIntExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ASYNC", 0);
        CloudFileProviderHelper localCloudFileProviderHelper = new CloudFileProviderHelper(this.accountName);
        // A non-empty EXTRA_DIRECTORY is first checked by cancelRefreshIfBusy, and the move runs only
        // when that call returns false. An empty directory skips the check.
        if ((TextUtils.isEmpty(str1))
                || (!CloudFileServiceHelper.cancelRefreshIfBusy(this.context,this.resultReceiver, str1, localCloudFileProviderHelper))) {
            try {
                FileManagerResult localFileManagerResult = moveFiles(localArrayList, str2, this.accountName, i);
                if (localFileManagerResult == null) {
                    if (this.resultReceiver != null) {
                        this.resultReceiver.send(2, Bundle.EMPTY);
                    }
                } else {
                    // For errno 3 the server's numLimit is sent under RESULT_FAILED with code 2,
                    // and no local rows are changed.
                    if (localFileManagerResult.errno == 3) {
                        if (this.resultReceiver != null) {
                            Bundle localBundle = new Bundle();
                            localBundle.putInt("com.baidu.netdisk.ERROR", localFileManagerResult.errno);
                            localBundle.putInt("com.baidu.netdisk.RESULT_FAILED", localFileManagerResult.numLimit);
                            this.resultReceiver.send(2, localBundle);
                        }
                    } else {
                        ArrayList<InfoResponse> localArrayList2 = localFileManagerResult.responses;
                        long taskId = localFileManagerResult.taskId;
                        // an asynchronous task on the server side with no failed files yet
                        if ((taskId  > 0L) && (localArrayList2.isEmpty())) {
                            if (this.resultReceiver != null) {
                                // The original request extras are sent back with the task id
                                // added, so the receiver can match the task to its request.
                                Bundle localBundle4 = this.intent.getExtras();
                                localBundle4.putLong("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", taskId);
                                this.resultReceiver.send(3, localBundle4);
                            }
                        } else {
                            // Paths listed in the responses count as not moved. They are collected
                            // so the local update skips them.
                            Iterator<InfoResponse> localIterator1 = localArrayList2
                                    .iterator();
                            ArrayList<String> ret = new ArrayList<>();
                            while (localIterator1.hasNext())
                                ret.add(localIterator1.next().path);

                            ArrayList localArrayList3 = new ArrayList();
                            ArrayList<ContentProviderOperation> localArrayList4 = new ArrayList<>();
                            for (Iterator localIterator2 = localArrayList
                                    .iterator(); localIterator2
                                    .hasNext();) {
                                MoveFile localMoveFile = (MoveFile) localIterator2
                                        .next();
                                // contains on a list is a linear scan, so this loop costs n×m for
                                // n files and m failed entries.
                                if (!ret.contains(localMoveFile.path)) {
                                    localArrayList4.add(localCloudFileProviderHelper
                                            .buildMoveOperation(localMoveFile.path,
                                                    str2));
                                    localArrayList3.add(localMoveFile.path);
                                }
                            }
                            // applyBatch also runs when the list is empty, for example when every
                            // file failed.
                            try {
                                this.context.getContentResolver().applyBatch(
                                        CloudFileContract.AUTHORITY, localArrayList4);
                            } catch (android.os.RemoteException localRemoteException) {
                                // This is the Binder-level android.os.RemoteException from the
                                // provider call, not the netdisk RemoteException handled below. A
                                // local batch failure is only logged, and the receiver still gets
                                // the server's outcome.
                                Logger.logException( "MoveJob", "",
                                        localRemoteException);
                            } catch (OperationApplicationException localOperationApplicationException) {
                                Logger.logException( "MoveJob", "",
                                        localOperationApplicationException);
                            }
                            if (this.resultReceiver != null) {
                                // By this point the local rows of the files that did move have
                                // already been updated, even when code 2 reports the rest as
                                // failed.
                                if (localArrayList2.isEmpty()) {
                                    this.resultReceiver.send(1, Bundle.EMPTY);
                                } else {
                                    Bundle localBundle3 = new Bundle();
                                    localBundle3.putParcelableArrayList("com.baidu.netdisk.RESULT",
                                            localArrayList2);
                                    localBundle3.putString("com.baidu.netdisk.EXTRA_DEST",
                                            str2);
                                    localBundle3.putInt("com.baidu.netdisk.ERROR",
                                            localFileManagerResult.errno);
                                    this.resultReceiver.send(2, localBundle3);
                                }
                            }
                        }
                    }
                }

            } catch (RemoteException localRemoteException) {
                // Server and network errors on the move call are reported separately. Either way,
                // no local rows were changed.
                Logger.logError("MoveJob", "", localRemoteException);
                ServiceHelper.sendRemoteError(localRemoteException,
                        this.resultReceiver);
            } catch (IOException localIOException) {
                Logger.logError("MoveJob", "", localIOException);
                ServiceHelper.sendNetworkError(localIOException,
                        this.resultReceiver);
            }
        }
    }
}
