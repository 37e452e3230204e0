/*
 * Submits a rename of one cloud path to the server. A positive returned id is treated as a server
 * task and polled by QueryFileManagerTaskJob as type 2. Otherwise the local database row is
 * renamed at once. When a directory extra is present, CloudFileServiceHelper.cancelRefreshIfBusy
 * may end the job before anything is sent. The receiver gets 2 when submission fails quietly or
 * the new path is empty, a remote or network error through ServiceHelper, or 1 after a local
 * rename.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.media.PathUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

class RenameJob extends BaseJob {

    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    private final String uid;

    public RenameJob(final Context context, final Intent intent,
                    final ResultReceiver resultReceiver, final String uid) {
        super("RenameJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.uid = uid;
    }

    @Override
    protected void doWork() {
        final String srcPath = intent.getStringExtra("com.baidu.netdisk.EXTRA_PATH");
        final String newName = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_NAME");
        String directory = intent.getStringExtra("com.baidu.netdisk.EXTRA_DIRECTORY");
        // The async flag and ondup value are passed unchanged to the rename API.
        final int async = intent.getIntExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ASYNC", 0);
        final String ondup = intent.getStringExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_ONDUP");

        final CloudFileProviderHelper helper = new CloudFileProviderHelper(uid);

        if (!TextUtils.isEmpty(directory)) {
            // When cancelRefreshIfBusy returns true, the job ends here without renaming.
            if (CloudFileServiceHelper.cancelRefreshIfBusy(context, resultReceiver, directory, helper)) {
                return;
            }
        }

        // Stays 0 whenever submission fails, and each failure path returns before it is read.
        long taskId = 0;
        try {
            // first is the value returned by the rename API, used as the task id. second is false
            // only when submitRename logged a key-management, SSL setup, protocol or JSON error.
            final Pair<Long, Boolean> result = submitRename(srcPath, newName, uid, async, ondup);
            final boolean status = result.second.booleanValue();
            taskId = result.first.longValue();

            if (!status) {
                if (resultReceiver != null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }
                return;
            }
        } catch (RemoteException e) {
            Logger.warn("RenameJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
            return;
        } catch (IOException e) {
            Logger.warn("RenameJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            return;
        }

        // Any id of 0 or less is treated as a finished rename and applied locally here.
        if (taskId > 0) {
            // the server renames asynchronously, so follow the task until it finishes
            intent.putExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", taskId);
            intent.putExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_TYPE", 2);
            // doWork is called directly, so polling runs on this thread, and that job sends the
            // result to the receiver.
            new QueryFileManagerTaskJob(context, intent, resultReceiver, uid).doWork();
        } else {
            // Built the same way as in QueryFileManagerTaskJob.applyRenameResult, so both paths
            // produce the same local row.
            String destPath = PathUtils.getParentPath(srcPath) + newName;

            if (TextUtils.isEmpty(destPath)) {
                if (resultReceiver != null) {
                    resultReceiver.send(2, Bundle.EMPTY);
                }

                return;
            }

            if (FileType.isImage(newName)) {
                ImageLoaderManager.getInstance().removeThumbnailsFromCache(destPath);
            }

            final List<String> paths = new ArrayList<String>(1);
            paths.add(srcPath);

            final ArrayList<ContentProviderOperation> operations =
                    new ArrayList<>(1);
            operations.add(helper.buildRenameOperation(srcPath, destPath, newName));

            try {
                // A failed batch is only logged; the receiver still gets 1 below.
                context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
            } catch (android.os.RemoteException e) {
                Logger.error("RenameJob", "", e);
            } catch (OperationApplicationException e) {
                Logger.error("RenameJob", "", e);
            }

            if (resultReceiver != null) {
                resultReceiver.send(1, Bundle.EMPTY);
            }
        }
    }

    /**
     * Returns the API's value paired with true on success, or 0 paired with false when one of the
     * listed exceptions was logged. RemoteException and IOException propagate to doWork.
     */
    Pair<Long, Boolean> submitRename(final String srcPath, final String newName,
                                     final String uid, final int async, final String ondup)
            throws RemoteException, IOException {
        try {
            return new Pair<Long, Boolean>(new CloudFileApi(uid).rename(srcPath, newName, async, ondup), true);
        } catch (KeyManagementException e) {
            Logger.error("RenameJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("RenameJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("RenameJob", "", e);
        } catch (KeyStoreException e) {
            Logger.error("RenameJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.error("RenameJob", "", e);
        } catch (JSONException e) {
            Logger.error("RenameJob", "", e);
        }

        return new Pair<Long, Boolean>(0L, false);
    }
}
