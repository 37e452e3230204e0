package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * Transfer Provider
 * 
 */
public class TransferContract implements BaseContract {
    /**
     * AUTHORITY comes from BaseContract, and each URI below is a child of this one.
     */
    public static final Uri baseUri = Uri.parse("content://" + AUTHORITY + "/transfer");

    /**
     * Tasks Columns
     * 
     */
    public interface TasksColumns {

    }

    /**
     * Download task URIs are .../transfer/downloadtasks plus the processing, finished, failed and
     * scheduler children.
     */
    public static class DownloadTasks extends TransferTaskHelper {
        public static final Uri uri = TransferContract.baseUri.buildUpon().appendPath("downloadtasks").build();

        public static final Uri processingUri = uri.buildUpon().appendPath("processing").build();

        public static final Uri finishedUri = uri.buildUpon().appendPath("finished").build();

        public static final Uri failedUri = uri.buildUpon().appendPath("failed").build();

        public static final Uri schedulerUri = uri.buildUpon().appendPath("scheduler").build();

        /**
         * The URIs the provider notifies on a state change: the scheduler learns of every change,
         * the lists of the state the task reached.
         */
        public static final Uri TASK_SCHEDULER_URI = schedulerUri;

        /**
         * The notify constants are the same Uri objects as processingUri, finishedUri and
         * failedUri, so a match against either name gives the same result.
         */
        public static final Uri PROCESSING_NOTIFY_URI = processingUri;

        public static final Uri FINISH_NOTIFY_URI = finishedUri;

        public static final Uri ERROR_NOTIFY_URI = failedUri;

        /**
         * The token is passed through Uri.encode and then encoded again by appendQueryParameter,
         * so getQueryParameter hands a reader Uri.encode(token) and not the raw token.
         */
        public static Uri buildUriWithBduss(String baiduUss) {
            return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
        }

        public static Uri buildProcessingUri(String baiduUss, boolean isNotify) {
            // is_notify is stored as the text "true" or "false", e.g.
            // .../downloadtasks/processing?bduss=...&is_notify=true.
            return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).appendQueryParameter("is_notify", String.valueOf(isNotify)).build();
        }

        /**
         * 通过这个标记，表明是需要通知的
         */
        public static Uri getNotifyProcessingUri(String baidu) {
            // DownloadTaskDao.updateTask uses this URI when it is given none.
            return buildProcessingUri(baidu, true);
        }

        public static Uri buildSchedulerUri(String baiduUss) {
            // resetUnfinishedTasks runs its bulk state reset through this URI.
            return schedulerUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
        }

        /**
         * 转移实体 查询对应表
         * 
         */
        public interface Query {
            
            /**
             * The general download task columns; cursor index follows array position, so "state"
             * is index 5 and "file_md5" is 12.
             */
            String[] projection = {
                    "_id",
                    "type",
                    "local_url",
                    "remote_url",
                    "size",
                    "state",
                    "offset_size",
                    "date",
                    "extra_info_num",
                    "priority",
                    "transmitter_type",
                    "rate",
                    "file_md5"
            };
        }

        /**
         * 转移实体 查询对应表
         * 
         */
        public interface ProcessingQuery {
            /**
             * Columns for the processing list, including the progress fields offset_size, size and
             * rate.
             */
            String[] projection = {
                    "_id",
                    "local_url",
                    "remote_url",
                    "transmitter_type",
                    "offset_size",
                    "size",
                    "state",
                    "rate",
                    "extra_info_num"
            };
        }

        public interface FinishedQuery {
            /**
             * The finished list reads size, date and remote_url but not state or rate.
             */
            String[] projection = {
                    "_id",
                    "local_url",
                    "transmitter_type",
                    "size",
                    "date",
                    "remote_url"
            };
        }

        public interface FailedQuery {
            /**
             * The failed list reads extra_info_num next to the path and transmitter type.
             */
            String[] projection = {
                    "_id",
                    "local_url",
                    "transmitter_type",
                    "extra_info_num"
            };
        }
    }

    public interface DownloadTaskFilesColumns {
    }

    public static class DownloadTaskFiles implements BaseColumns, DownloadTaskFilesColumns {

        /**
         * Private path .../downloadtasks/finished/files, nested below the finished path; outside
         * code reaches it only through buildUriWithBduss.
         */
        private static final Uri filesUri = DownloadTasks.uri.buildUpon()
                .appendPath("finished").appendPath("files").build();

        public static Uri buildUriWithBduss(String baiduUss) {
            return filesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
        }

        public interface Query {
            /**
             * These are the four columns insertTaskFile writes, plus _id; DownloadTaskDao's
             * queries read with this projection.
             */
            String[] PROJECTION = {
                    "_id",
                    "server_path",
                    "local_path",
                    "file_true_md5",
                    "local_last_modify_time"
            };
        }
    }

    public interface DownloadSmoothVideoTasksColumns {
    }

    public static class DownloadSmoothVideoTasks implements DownloadSmoothVideoTasksColumns {

        /**
         * Smooth-video task URI is .../downloadtasks/smoothvideo, a child of the download tasks
         * path.
         */
        public static final Uri uri = DownloadTasks.uri.buildUpon().appendPath("smoothvideo").build();

        public static Uri buildUriWithBduss(String bduss) {
            return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
        }

        public interface Query {
            /**
             * Fifteen share and message columns; none of them is _id.
             */
            String[] projection = {
                    "video_type",
                    "old_local_path",
                    "pcs_path",
                    "origin_path",
                    "origin_size",
                    "during",
                    "share_path",
                    "share_id",
                    "share_uk",
                    "share_fid",
                    "local_url",
                    "from_uk",
                    "message_id",
                    "group_id_conversation_uk",
                    "message_type"

            };
        }
    }

    public static class UploadTasks extends TransferTaskHelper {

        /**
         * Upload task URIs mirror the download ones under .../transfer/uploadtasks.
         */
        public static final Uri uri = TransferContract.baseUri.buildUpon().appendPath("uploadtasks").build();

        public static final Uri processingUri = uri.buildUpon().appendPath("processing").build();

        public static final Uri finishedUri = uri.buildUpon().appendPath("finished").build();

        public static final Uri failedUri = uri.buildUpon().appendPath("failed").build();

        public static final Uri schedulerUri = uri.buildUpon().appendPath("scheduler").build();

        /**
         * The URIs the provider notifies on a state change. A task waiting to upload or failed
         * tells the scheduler (UPLOADING), a task that starts tells who watches running uploads
         * (CONFLICT), every change reaches the processing list.
         */
        public static final Uri PROCESSING_CONTENT_URI = processingUri;

        public static final Uri FINISHED_CONTENT_URI = finishedUri;

        /**
         * UPLOADING_CONTENT_URI is the same object as schedulerUri.
         */
        public static final Uri UPLOADING_CONTENT_URI = schedulerUri;

        /**
         * The conflict path .../uploadtasks/conflict is the one upload URI not shared with another
         * constant.
         */
        public static final Uri CONFLICT_CONTENT_URI = uri.buildUpon().appendPath("conflict").build();

        public static Uri buildUriWithBduss(String baiduUss) {
            return uri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss)).build();
        }

        public static Uri buildProcessingUri(String baiduUss, boolean isNotify) {
            // Same shape as the download builder: encoded bduss followed by is_notify as "true" or
            // "false".
            return processingUri.buildUpon().appendQueryParameter("bduss", Uri.encode(baiduUss))
                    .appendQueryParameter("is_notify", String.valueOf(isNotify)).build();
        }

        /**
         * 通过这个标记，表明是需要通知的
         */
        public static Uri getNotifyProcessingUri(String baidu) {
            return buildProcessingUri(baidu, true);
        }

        /**
         * 转移实体 查询对应表
         * 
         */
        public interface ProcessingQuery {
            /**
             * Upload processing columns include priority but no remote_url or transmitter_type,
             * unlike the download processing list.
             */
            String[] projection = {"_id", "local_url",
                    "offset_size",
                    "size", "state", "rate", "priority"};
        }

        public interface FinishedQuery {
            String[] projection = {"_id",
                    "local_url",
                    "size",
                    "date",
                    "remote_url"};
        }

        public interface FailedQuery {
            /**
             * Failed uploads read "type" in place of the transmitter_type the download failed list
             * uses.
             */
            String[] projection = {
                    "_id",
                    "local_url",
                    "extra_info_num",
                    "type"
            };
        }
    }
}
