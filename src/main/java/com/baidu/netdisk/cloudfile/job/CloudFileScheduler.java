package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.BaseService;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

/**
 * Runs the cloud file requests sent to the service (service type 1) as jobs on the shared
 * scheduler: the file manager and listings the user waits for go first, metas and quota next,
 * the diff behind them, and the polling of file manager tasks runs beside the queues.
 */
public class CloudFileScheduler extends BaseService {

    private static final String TAG = "CloudFileScheduler";

    /** Diff, at most once per the server's diff interval. */
    public static final String ACTION_DIFF = "com.baidu.netdisk.ACTION_DIFF";
    /** Diff at once, page by page. */
    public static final String ACTION_DIFF_NO_FREQUENCY_CTRL = "com.baidu.netdisk.ACTION_DIFF_NO_FREQUENCY_CTRL";
    /** List the directory EXTRA_FILE_NAME into the local tables. */
    public static final String ACTION_GET_DIRECTORY_FILE_LIST = "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST";
    /** List the files of category EXTRA_CATEGORY into the local tables. */
    public static final String ACTION_GET_CATEGORY_FILE_LIST = "com.baidu.netdisk.ACTION_GET_CATEGORY_FILE_LIST";
    /** Create the directory EXTRA_PATH. */
    public static final String ACTION_CREATE_DIRECTORY = "com.baidu.netdisk.ACTION_CREATE_DIRECTORY";
    /** Rename EXTRA_PATH to EXTRA_FILE_NAME. */
    public static final String ACTION_RENAME = "com.baidu.netdisk.ACTION_RENAME";
    /** Move the MoveFile items of EXTRA_PATH into EXTRA_DEST. */
    public static final String ACTION_MOVE = "com.baidu.netdisk.ACTION_MOVE";
    /** Delete the paths of EXTRA_PATH. */
    public static final String ACTION_DELETE = "com.baidu.netdisk.ACTION_DELETE";
    /** Follow the file manager task EXTRA_FILEMANAGER_TASK_ID until it ends. */
    public static final String ACTION_QUERY_FILEMANAGER_TASK = "com.baidu.netdisk.ACTION_QUERY_FILEMANAGER_TASK";
    /** Read the space of the account. */
    public static final String ACTION_GET_QUOTA = "com.baidu.netdisk.ACTION_GET_QUOTA";
    /** Read the metas of the paths of EXTRA_PATH. */
    public static final String ACTION_GET_FILE_META = "com.baidu.netdisk.ACTION_GET_FILE_META";
    /** Read the metas of the paths of EXTRA_PATH into the local tables. */
    public static final String ACTION_GET_FILE_META_INSERT_DB = "com.baidu.netdisk.ACTION_GET_FILE_META_INSERT_DB";
    /** Read the play links and durations of the videos of EXTRA_PATH. */
    public static final String ACTION_GET_VIDEO_FILE_META = "com.baidu.netdisk.ACTION_GET_VIDEO_FILE_META";
    /** Read the duration metas of the videos of EXTRA_PATH from the file store. */
    public static final String ACTION_GET_PCS_VIDEO_DURATION_META =
            "com.baidu.netdisk.ACTION_GET_PCS_VIDEO_DURATION_META";
    /** Answer whether the directory EXTRA_FILE_PATH_EXIST is in the local tables. */
    public static final String ACTION_IS_FILE_PATH_EXIST = "com.baidu.netdisk.ACTION_IS_FILE_PATH_EXIST";

    /**
     * EXTRA_FILEMANAGER_ASYNC value for a file manager request the server carries out at once;
     * other values let it answer with a task id.
     */
    public static final int MODE_SYNC = 0;

    /** EXTRA_FILEMANAGER_ONDUP value: a file of the same name at the target is replaced. */
    public static final String FILEMANAGER_ONDUP_OVERWRITE = "overwrite";

    /** EXTRA_FILEMANAGER_ONDUP value: the file gets a new name beside the one of the same name. */
    public static final String FILEMANAGER_ONDUP_RENAME = "newcopy";

    public CloudFileScheduler(PriorityScheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleAction(Intent intent, String bduss, String action, ResultReceiver receiver,
            Context context) {
        Logger.debug(TAG, "schedule " + action);
        if (ACTION_GET_DIRECTORY_FILE_LIST.equals(action)) {
            scheduler.addHigh(new GetDirectoryFileListJob(context, intent, receiver, bduss));
        } else if (ACTION_CREATE_DIRECTORY.equals(action)) {
            scheduler.addHigh(new CreateDirectoryJob(context, intent, receiver, bduss));
        } else if (ACTION_RENAME.equals(action)) {
            scheduler.addHigh(new RenameJob(context, intent, receiver, bduss));
        } else if (ACTION_MOVE.equals(action)) {
            scheduler.addHigh(new MoveJob(context, intent, receiver, bduss));
        } else if (ACTION_DELETE.equals(action)) {
            scheduler.addHigh(new DeleteFileJob(context, intent, receiver, bduss));
        } else if (ACTION_IS_FILE_PATH_EXIST.equals(action)) {
            scheduler.addHigh(new IsFilePathExistJob(context, intent, receiver, bduss));
        } else if (ACTION_GET_CATEGORY_FILE_LIST.equals(action)) {
            scheduler.addMiddle(new GetCategoryFileListJob(context, intent, receiver, bduss));
        } else if (ACTION_GET_QUOTA.equals(action)) {
            scheduler.addMiddle(new GetQuotaJob(context, receiver, bduss));
        } else if (ACTION_GET_FILE_META.equals(action)) {
            scheduler.addMiddle(new GetFileMetaJob(context, intent, receiver, bduss));
        } else if (ACTION_GET_FILE_META_INSERT_DB.equals(action)) {
            scheduler.addMiddle(new GetFileMetaInsertDBJob(context, intent, receiver, bduss));
        } else if (ACTION_GET_VIDEO_FILE_META.equals(action)) {
            scheduler.addMiddle(new GetVideoFileMetaJob(context, intent, receiver, bduss));
        } else if (ACTION_GET_PCS_VIDEO_DURATION_META.equals(action)) {
            scheduler.addMiddle(new GetPcsVideoDurationMetaJob(context, intent, receiver, bduss));
        } else if (ACTION_DIFF.equals(action)) {
            scheduler.addLow(new DiffJob(context, receiver, bduss));
        } else if (ACTION_DIFF_NO_FREQUENCY_CTRL.equals(action)) {
            scheduler.addLow(new DiffNoFrequencyJob(context, receiver, bduss));
        } else if (ACTION_QUERY_FILEMANAGER_TASK.equals(action)) {
            // Polls until the task ends, so it must not hold up a queue.
            scheduler.addConcurrent(new QueryFileManagerTaskJob(context, intent, receiver, bduss));
        } else {
            Logger.warn(TAG, "unknown action " + action);
        }
    }
}
