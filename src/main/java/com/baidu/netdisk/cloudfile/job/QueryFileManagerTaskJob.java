/*
 * Polls the server for one file-manager task until it reports "success" or "failed", then applies
 * the outcome to the local cloud-file database. The task id, task type and the extras each type
 * needs all come from the intent; type 0 is handled as a move, 1 as a delete and 2 as a rename.
 * Between polls, progress goes out as an ordered broadcast. When polling ends, the ResultReceiver
 * is told the outcome. The finally block stores the final status, and for moves the failure tip
 * type, in ConfigManager. RenameJob runs doWork directly for asynchronous renames.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.imageloader.ImageLoaderManager;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskListInfoResponse;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.cloudfile.io.model.MoveFile;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.cloudfile.storage.db.FileManagerFailedContract;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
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

public class QueryFileManagerTaskJob extends BaseJob {

    private final Context context;
    /**
     * Carries the task id and type extras read by doWork and applyMoveResult; RenameJob adds both
     * extras to its own intent before handing it over.
     */
    private final Intent intent;
    private final ResultReceiver resultReceiver;
    /**
     * Account id given to every CloudFileApi and CloudFileProviderHelper, so server queries and
     * database writes target the same account.
     */
    private final String uid;

    public QueryFileManagerTaskJob(final Context context, final Intent intent,
                                   final ResultReceiver resultReceiver, final String uid) {
        super("QueryFileManagerTaskJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.uid = uid;
    }

    /**
     * Runs poll, apply and report on the calling thread. status starts as "failed", so the finally
     * block stores failure whenever an exception leaves before it is reassigned.
     */
    @Override
    protected void doWork() {
        FileManagerTaskResponse result = null;
        // A missing id defaults to 0, which is still sent to the server as is.
        long taskId = intent.getLongExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", 0);
        String status = "failed";
        Bundle extras = intent.getExtras();
        // A missing type gives -1, which falls to the default branch: no database change, but the
        // receiver is still notified.
        int type = intent.getIntExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_TYPE", -1);
        // Stays 0 unless a move runs; it is stored only for type 0.
        int failedType = 0;
        Logger.debug("QueryFileManagerTaskJob", "taskId: " + taskId + " type: " + type);

        try {
            // poll until the task has finished
            while (true) {
                // A null here ends polling, and every branch below then sends result code 2.
                result = queryTaskStatus(uid, taskId);

                if (result == null) { // 异常情况
                    Logger.debug("QueryFileManagerTaskJob", "result == null: return");
                    break;
                } else {
                    Logger.debug("QueryFileManagerTaskJob", "progress =: " + result.progress);

                    // Any other status string counts as still running and leads to another
                    // progress broadcast and poll.
                    if ("success".equals(result.status)
                            || "failed".equals(result.status)) {
                        Logger.debug("QueryFileManagerTaskJob", "status =: " + result.status);
                        break;
                    }
                }

                // The final response never reaches this line because both exits break first, so
                // only intermediate progress is broadcast here, with 0 as the failed-type extra.
                broadcastProgress(taskId, type, result, 0);

                try {
                    // There is no attempt limit: polling continues until a final status, a null
                    // response, an exception or an interrupt.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is logged, kept on the thread, and stops polling.
                    Logger.error("QueryFileManagerTaskJob", "", e);
                    Thread.currentThread().interrupt();
                    return;
                }
            }

            switch(type) {
                case 0:
                    if (result != null) {
                        // Returns the tip type 0 to 3 computed from the per-file failures, stored
                        // later in the finally block.
                        failedType = applyMoveResult(extras, result);
                    }
                    break;
                case 1:
                    if (result != null) {
                        // May rewrite result.status to "success", which changes the status stored
                        // below.
                        applyDeleteResult(extras, result);
                    }
                    break;
                case 2:
                    // The local rename is applied only when the task succeeded.
                    if (result != null && "success".equals(result.status)) {
                        applyRenameResult(extras, result);
                    } else {
                        // The first entry's error code is thrown as a RemoteException, so the
                        // catch below sends a remote error. Its broadcast is skipped because
                        // broadcastProgressDetail ignores type 2.
                        if (result != null && result.list != null && result.list.get(0) != null) {
                            throw new RemoteException(result.list.get(0).error_code, null);
                        }
                        // without error details the rename is reported as failed
                        result = null;
                    }
                    break;
                default:
                    break;
            }

            // For moves and deletes a task that reported "failed" keeps result non-null, so the
            // receiver gets 1; the per-file outcome travels in the broadcasts and the stored
            // status instead.
            status = (result != null) ? result.status : "failed";

            if (resultReceiver != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_TYPE", type);

                if (result == null) {
                    resultReceiver.send(2, bundle);
                } else {
                    resultReceiver.send(1, bundle);
                }
            }
            // The finally block still runs after this return.
            return;
        } catch (RemoteException e) {
            Logger.warn("QueryFileManagerTaskJob", "", e);
            ServiceHelper.sendRemoteError(e, resultReceiver);
            // A null result with code 4 makes the broadcast carry progress 0, status "failed" and
            // failed type 4.
            broadcastProgress(taskId, type, null, 4);
        } catch (IOException e) {
            Logger.warn("QueryFileManagerTaskJob", "", e);
            ServiceHelper.sendNetworkError(e, resultReceiver);
            broadcastProgress(taskId, type, null, 4);
        } finally {
            // Runs on every exit, including the interrupt return, so "failed" is stored unless a
            // final result set status.
            ConfigManager.getInstance().putString("filemanager_status", status);
            if (type == 0) {
                ConfigManager.getInstance().putInt("filemanager_failed_type", failedType);
            }
            ConfigManager.getInstance().commit();
        }
    }

    /**
     * Updates the database after a move. Files the server listed as failed are left out and
     * written to the failed-task table. Other files are moved locally, or for overwrite and rename
     * ondup deleted by source path. Returns the tip type: 1 when only path-based failure
     * operations exist, 2 when only name conflicts exist, 3 for both, else 0.
     */
    private int applyMoveResult(final Bundle extras, final FileManagerTaskResponse result) {
        CloudFileProviderHelper helper = new CloudFileProviderHelper(uid);
        String dest = extras.getString("com.baidu.netdisk.EXTRA_DEST");
        long taskId = intent.getLongExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", 0);
        // Holds the failed-task operations, appended after the table clear below so they survive
        // it.
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        List<String> failedFileList = new ArrayList<>();
        ArrayList<String> failedFilePath = new ArrayList<>();
        int tipType = 0;  //成功或失败的文件类型
        int failedCount = 0;

        // Failures are recorded only for a failed task whose response lists entries.
        if ("failed".equals(result.status) &&
                (result != null && result.list != null && result.list.size() > 0)) {
            final List<ContentProviderOperation> failedOperations = new ArrayList<>();

            for (FileManagerTaskListInfoResponse info : result.list) {
                // Every listed source goes into failedFileList, conflict or not, so the loop below
                // skips it.
                failedFileList.add(info.from);

                // A conflict gets one operation built from its entry; other failures are collected
                // and handed to the helper as one path list.
                if (info.from_meta != null && info.to_meta != null) { // 文件或目录名冲突的情况
                    failedOperations.add(helper.buildFailedTaskOperation(uid, taskId, info));
                } else {  //其它错误
                    failedFilePath.add(info.from);
                }
            }

            final List<ContentProviderOperation> failedPathOperations =
                    helper.buildFailedTaskOperations(uid, taskId, failedFilePath);
            failedCount = failedPathOperations.size();

            // Example: one conflict plus path-based operations for two other files makes both
            // lists non-empty, giving tip type 3.
            if (failedCount > 0 && failedOperations.size() > 0) {
                tipType = 3;
            } else if (failedCount > 0) {
                tipType = 1;
            } else if (failedOperations.size() > 0) {
                tipType = 2;
            }

            // The lists are merged only after the tip type is chosen, so the counts above stay
            // separate.
            failedOperations.addAll(failedPathOperations);
            deleteOperations = (ArrayList) failedOperations;
        }

        final ArrayList<ContentProviderOperation> operations =
                new ArrayList<>();
        boolean shouldListDir = false;
        ArrayList<String> deleteFilePaths = new ArrayList<>();
        Logger.debug("QueryFileManagerTaskJob", "move done");
        // The MoveFile list travels under the EXTRA_PATH key.
        ArrayList<MoveFile> moveFiles= extras.getParcelableArrayList("com.baidu.netdisk.EXTRA_PATH");

        for (MoveFile moveFile : moveFiles) {
            final String path = moveFile.path;

            // Matching is by exact string equality between the server's from value and the
            // requested source path.
            if (!failedFileList.contains(moveFile.path)) {
                // For these ondup values no move operation is built. The source row is deleted
                // below, and shouldListDir is broadcast as the list-directory flag.
                if (CloudFileScheduler.FILEMANAGER_ONDUP_OVERWRITE.equals(moveFile.ondup) || CloudFileScheduler.FILEMANAGER_ONDUP_RENAME.equals(moveFile.ondup)) {
                    shouldListDir = true;
                } else {
                    operations.add(helper.buildMoveOperation(path, dest));
                }

                // Collects every non-failed source, including ones that also received a move
                // operation, but it is used only when shouldListDir is true.
                deleteFilePaths.add(path);

                // Path of the file at its destination, used to drop stale thumbnails. A root dest
                // of "/" is used without an added separator so the result does not start with a
                // doubled separator.
                final StringBuilder norPath = new StringBuilder()
                        .append("/".equals(dest) ? dest : (dest + PathUtils.SEPARATOR))
                        .append(PathUtils.getFileName(path));

                ImageLoaderManager.getInstance().removeThumbnailsFromCache(norPath.toString());
            }
        }

        if (shouldListDir) {
            operations.add(helper.buildDeleteByPathsOperation(deleteFilePaths));
        }

        Logger.debug("QueryFileManagerTaskJob", "start db move");
        // applyBatch applies operations in order, so the uid's failed list is cleared before this
        // task's failure rows are inserted.
        operations.add(ContentProviderOperation.newDelete(FileManagerFailedContract.getFailedListUri(uid)).build());
        operations.addAll(deleteOperations);

        try {
            // Batch failures are only logged; the broadcast and return value do not depend on
            // them.
            context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
        } catch (android.os.RemoteException e) {
            Logger.error("QueryFileManagerTaskJob", "", e);
        } catch (OperationApplicationException e) {
            Logger.error("QueryFileManagerTaskJob", "", e);
        }

        Logger.debug("QueryFileManagerTaskJob", "db move done");
        // The failed total counts every listed entry, while failedCount counts only path-based
        // failure operations.
        broadcastProgressDetail(taskId, 0, result, failedCount, failedFileList.size(), tipType, dest, shouldListDir);

        return tipType;
    }

    /**
     * Keeps only the requested paths the server did not report as failed, then deletes their local
     * rows and tasks. It also deletes rows by fsid. It broadcasts progress for type 1 and may mark
     * the shared result as successful.
     */
    private void applyDeleteResult(final Bundle extras, final FileManagerTaskResponse result) {
        ArrayList<String> fileScrPaths = extras.getStringArrayList("com.baidu.netdisk.EXTRA_PATH");
        CloudFileProviderHelper helper = new CloudFileProviderHelper(uid);

        if ("failed".equals(result.status) &&
                (result != null && result.list != null && result.list.size() > 0)) {
            for (FileManagerTaskListInfoResponse info : result.list) {
                // Example: deleting /a and /b where /b fails with another code deletes only /a
                // locally. If /b failed with FILE_NOT_EXIST, it stays in the list and is deleted
                // locally too.
                if (fileScrPaths.contains(info.path) && info.error_code != NetdiskErrorCode.FILE_NOT_EXIST) {
                    fileScrPaths.remove(info.path);
                }
            }
        }

        long taskId = intent.getLongExtra("com.baidu.netdisk.EXTRA_FILEMANAGER_TASK_ID", 0);

        if (fileScrPaths.size() > 0) {
            // This rewrites the shared result object, so doWork reports and persists "success"
            // when at least one path remains to delete.
            result.status = "success";
            broadcastProgress(taskId, 1, result, 0);
        } else {
            // Nothing left to delete: the broadcast carries status "failed" and failed type 1.
            broadcastProgress(taskId, 1, null,
                    1);
        }

        // The fsids are looked up before deleteFilesAndTasks runs, while the rows for these paths
        // still exist.
        final List<String> fsids = helper.queryFsidsByPaths(context, fileScrPaths);

        try {
            helper.deleteFilesAndTasks(context, fileScrPaths);
        } catch (android.os.RemoteException e) {
            Logger.error("QueryFileManagerTaskJob", "", e);
        } catch (OperationApplicationException e) {
            Logger.error("QueryFileManagerTaskJob", "", e);
        }

        if (CollectionUtils.isNotEmpty(fsids)) {
            helper.deleteByFsids(context, fsids);
        }
    }

    /**
     * Builds the new path from the source's parent path and the new name, and applies a
     * one-operation rename batch; batch failures are only logged.
     */
    private void applyRenameResult(final Bundle extras, final FileManagerTaskResponse result) {
        CloudFileProviderHelper helper = new CloudFileProviderHelper(uid);
        String srcPath = extras.getString("com.baidu.netdisk.EXTRA_PATH");
        String fileName = extras.getString("com.baidu.netdisk.EXTRA_FILE_NAME");
        String destPath = PathUtils.getParentPath(srcPath) + fileName;

        if (!TextUtils.isEmpty(destPath)) {

            // Cached thumbnails are cleared under the new path, and only when the new name is an
            // image type.
            if (FileType.isImage(fileName)) {
                ImageLoaderManager.getInstance().removeThumbnailsFromCache(destPath);
            }

            final List<String> paths = new ArrayList<String>(1);
            paths.add(srcPath);

            final ArrayList<ContentProviderOperation> operations =
                    new ArrayList<>(1);
            operations.add(helper.buildRenameOperation(srcPath, destPath, fileName));

            try {
                context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
            } catch (android.os.RemoteException e) {
                Logger.error("QueryFileManagerTaskJob", "", e);
            } catch (OperationApplicationException e) {
                Logger.error("QueryFileManagerTaskJob", "", e);
            }
        }
    }

    /**
     * Sends resultCode as the failed-type extra, with zero failure counts, no destination and the
     * list-directory flag false.
     */
    private void broadcastProgress(final long taskId, final int type,
                                   final FileManagerTaskResponse result, final int resultCode) {
        broadcastProgressDetail(taskId, type, result, 0, 0, resultCode, null, false);
    }

    /**
     * Broadcasts the task's progress, status and failure summary as an ordered broadcast through
     * the application instance.
     */
    private void broadcastProgressDetail(final long taskId, final int type,
                                         final FileManagerTaskResponse result, final int failedCount,
                                         final int failedTotalCount, final int tipType, String dest,
                                         final boolean progressAddProgress) {

        // Type 2 never broadcasts, so rename progress and errors reach only the ResultReceiver.
        if (type != 2) {
            // 推送进度
            Intent intent = new Intent("com.baidu.netdisk.ACTION_FILE_MANAGER_PROGRESS");
            intent.putExtra("extra_file_manager_progress",
                    result == null ? 0 : result.progress);
            intent.putExtra("extra_file_manager_task_id", taskId);
            intent.putExtra("extra_file_manager_task_status",
                    result == null ? "failed" : result.status);
            intent.putExtra("extra_file_manager_task_type", type);
            intent.putExtra("extra_file_manager_failed_count", failedCount);
            intent.putExtra("extra_file_manager_failed_total_count", failedTotalCount);
            intent.putExtra("extra_file_manager_failed_type", tipType);
            // The list-directory extra carries the move's shouldListDir flag.
            intent.putExtra("extra_file_manager_call_list_directory", progressAddProgress);
            intent.putExtra("com.baidu.netdisk.EXTRA_DEST", dest);
            BaseApplication.getInstance().sendOrderedBroadcast(intent, null);
        }
    }

    /**
     * SSL, protocol and JSON errors are logged and turned into null, which ends polling and is
     * reported as a failure. RemoteException and IOException propagate to doWork.
     */
    FileManagerTaskResponse queryTaskStatus(final String uid, final long taskId)
            throws RemoteException, IOException {
        FileManagerTaskResponse result = null;

        try {
            // A new CloudFileApi is created for each poll.
            result = new CloudFileApi(uid).queryFileManagerTask(taskId);
        } catch (KeyManagementException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to KeyManagementException", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to UnrecoverableKeyException", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to NoSuchAlgorithmException", e);
        } catch (KeyStoreException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to KeyStoreException", e);
        } catch (ClientProtocolException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to ClientProtocolException", e);
        } catch (JSONException e) {
            Logger.error("QueryFileManagerTaskJob", "account setswitch api lead to JSONException", e);
        }

        return result;
    }
}
