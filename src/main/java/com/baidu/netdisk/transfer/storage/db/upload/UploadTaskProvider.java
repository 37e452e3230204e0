/*
 * Serves the upload-task URIs for a shared content provider: addUris registers the paths with
 * their match codes, and the caller passes the matched code with each insert, query, update or
 * delete. Reads through the processing, finished and failed URIs go through their views, while
 * updates and deletes through those URIs act on upload_tasks itself. Album records and
 * deleted-task records have tables of their own. After a write, the provider notifies the request
 * URI and, depending on the state written, the shared processing, uploading, conflict or finished
 * URIs from TransferContract, unless notification is switched off for the current thread.
 */
package com.baidu.netdisk.transfer.storage.db.upload;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisk.transfer.storage.db.TransferContract.UploadTasks;
import com.baidu.netdisk.transfer.storage.db.TransferTaskHelper;

/**
 *         上传任务Provider
 */

public class UploadTaskProvider implements IContentProvider {
    private final IOpenable openHelper;
    private static IOpenable instance;
    /**
     * A per-thread switch read by notifyUriChanged2; while it holds true, every notification from
     * that thread is skipped, including the state-specific ones.
     */
    private final ThreadLocal<Boolean> suppressNotify;

    /**
     * Match codes start just above this class's hashCode and go up by one each, so the twelve
     * codes are distinct from each other.
     */
    private static final int BASE = UploadTaskProvider.class.hashCode();
    private static final int PROCESSING = BASE + 1;
    private static final int PROCESSING_ID = PROCESSING + 1;
    private static final int FINISHED = PROCESSING_ID + 1;
    private static final int FINISHED_ID = FINISHED + 1;
    private static final int FAILED = FINISHED_ID + 1;
    private static final int FAILED_ID = FAILED + 1;
    private static final int TASKS = FAILED_ID + 1;
    private static final int TASK_ID = TASKS + 1;
    private static final int SCHEDULER = TASK_ID + 1;
    private static final int SCHEDULER_ID = SCHEDULER + 1;
    private static final int ALBUM = SCHEDULER_ID + 1;
    private static final int DELETED = ALBUM + 1;


    public UploadTaskProvider(IOpenable openHelper,
                       ThreadLocal<Boolean> suppressNotify) {
        this.openHelper = openHelper;
        this.suppressNotify = suppressNotify;
        instance = this;
    }

    /**
     * The '#' segments match only numeric ids, so 'album' and 'deleted' never match
     * 'transfer/uploadtasks/#'; the id is read later with ContentUris.parseId.
     */
    public static void addUris(UriMatcher matcher, String authority) {
        // 正在进行中的上传任务
        matcher.addURI(authority,
                "transfer/uploadtasks/processing",
                PROCESSING);
        matcher.addURI(authority,
                "transfer/uploadtasks/processing/#",
                PROCESSING_ID);

        // 供调度使用的上传任务
        matcher.addURI(authority,
                "transfer/uploadtasks/scheduler",
                SCHEDULER);
        matcher.addURI(authority,
                "transfer/uploadtasks/scheduler/#",
                SCHEDULER_ID);

        // 返回上传任务中已完成的任务
        matcher.addURI(authority,
                "transfer/uploadtasks/finished",
                FINISHED);
        matcher.addURI(authority,
                "transfer/uploadtasks/finished/#",
                FINISHED_ID);

        // 返回上传任务中失败的任务
        matcher.addURI(authority,
                "transfer/uploadtasks/failed",
                FAILED);
        matcher.addURI(authority,
                "transfer/uploadtasks/failed/#",
                FAILED_ID);

        // 全部上传任务
        matcher.addURI(authority,
                "transfer/uploadtasks",
                TASKS);
        matcher.addURI(authority,
                "transfer/uploadtasks/#",
                TASK_ID);

        // 相册备份表
        matcher.addURI(authority,
                "transfer/uploadtasks/album",
                ALBUM);

        // 被删除的上传任务
        matcher.addURI(authority,
                "transfer/uploadtasks/deleted",
                DELETED);
    }

    @Override
    public Uri insert(int match, ContentResolver contentResolver,
            SQLiteDatabase db, Uri uri, ContentValues values) {
        // With no database, the request URI comes back with /-1 appended instead of an exception.
        if(db == null) return ContentUris.withAppendedId(uri, -1);

        // On SQLiteDiskIOException the URI ends in /-1 and listeners are not notified. Other
        // insert failures give -1 from SQLiteDatabase.insert.
        long id = 0;
        // The processing and finished URIs both insert into upload_tasks; the view a row later
        // appears in depends only on its state value.
        if (PROCESSING == match || FINISHED == match) {
            try {
                id = db.insert("upload_tasks", null, values);
            } catch (SQLiteDiskIOException e) {
                Logger.logError("UploadTaskProviderInfo", "insert match" + match, e);
                return ContentUris.withAppendedId(uri, -1);
            }
            notifyChanged(match, contentResolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        } else if (ALBUM == match) {
            try {
                id = db.insert("album_backup", null, values);
            } catch (SQLiteDiskIOException e) {
                Logger.logError("UploadTaskProviderInfo", "insert match" + match, e);
                return ContentUris.withAppendedId(uri, -1);
            }
            notifyChanged(match, contentResolver, uri, values);
            return ContentUris.withAppendedId(uri, id);
        }
        // Every other match, including the id URIs and the failed and task lists, returns null
        // here.
        return null;
    }

    @Override
    public int bulkInsert(int match, ContentResolver contentResolver,
            SQLiteDatabase db, Uri uri, ContentValues[] values) {
        // Bulk insert is not offered for any upload URI.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(int match, ContentResolver contentResolver,
            SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        // buildQueryForCode has no album mapping, so a delete or update through the album URI
        // returns -1.
        SelectionBuilder query = buildQueryForCode(match, uri);
        if(query == null || db == null){
            return -1;
        }
        // List URIs map to upload_tasks without their view's state filter, so the caller's
        // selection alone decides which tasks are deleted.
        int affected = query.where(selection, selectionArgs).delete(db);
        if (TASKS == match && affected > 0) {
            boolean isDeletedFile = TransferTaskHelper.isDeleteFile(uri);
            if(isDeletedFile) {
                // upload_tasks表删除的记录由触发器写入deleted_upload_tasks表，
                // 这里将这些记录标记为需要同时删除对应的文件
                ContentValues values = new ContentValues(1);
                values.put("is_delete_file", 1);

                // The caller's selection is reused on deleted_upload_tasks, so it may only name
                // columns that table shares with upload_tasks, such as _id or local_url; older
                // deleted records that also match get flagged too.
                new SelectionBuilder()
                        .table("deleted_upload_tasks")
                        .where(selection, selectionArgs)
                        .update(db, values);
            }
        }
        // Notifies even when no row was deleted, and only the request URI, not the state-specific
        // ones.
        notifyUriChanged(match, contentResolver, uri);
        return affected;
    }

    @Override
    public Cursor query(int match, ContentResolver contentResolver,
            SQLiteDatabase db, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // The id URIs under processing, finished and failed have no read mapping, so queries on
        // them return null.
        SelectionBuilder query = buildQueryForUri(uri, match);
        if(query == null || db == null) return null;

        Cursor cursor = query.where(selection, selectionArgs)
                                .query(db, projection, sortOrder);
        if (cursor != null) {
            // Ties the cursor to the request URI so it reloads when the write paths notify that
            // URI.
            cursor.setNotificationUri(contentResolver, uri);
        }
        return cursor;
    }

    @Override
    public int update(int match, ContentResolver contentResolver,
            SQLiteDatabase db, Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SelectionBuilder query = buildQueryForCode(match, uri);
        if(query == null || db == null){
            return -1;
        }
        // Updates through list URIs act directly on upload_tasks; notifyInserted then runs with
        // the written values even when no row matched.
        int affected = query.where(selection, selectionArgs).update(db, values);
        // Example: an update setting state=110 notifies the request URI, FINISHED_CONTENT_URI and
        // PROCESSING_CONTENT_URI; values without state notify only the request URI.
        notifyInserted(match, contentResolver, uri, values);
        return affected;
    }

    /**
     * Read-side mapping: the processing, finished and failed lists resolve to their views, the
     * scheduler and task lists to upload_tasks, and the scheduler and task id forms add an _id
     * filter.
     */
    private SelectionBuilder buildQueryForUri(Uri uri, int match) {
        SelectionBuilder query = new SelectionBuilder();

        if (PROCESSING == match) {
            query = query.table("v_uploadload_processing_tasks");
        } else if (SCHEDULER == match) {
            query = query.table("upload_tasks");
        } else if(SCHEDULER_ID == match || TASK_ID == match) {
            long id = ContentUris.parseId(uri);
            query = query.table("upload_tasks")
                    .where("_id=?", new String[]{String.valueOf(id)});
        } else if (FINISHED == match) {
            query = query.table("v_upload_finished_tasks");
        } else if (FAILED == match) {
            query = query.table("v_upload_failed_tasks");
        } else if (TASKS == match) {
            query = query.table("upload_tasks");
        } else if (ALBUM == match) {
            query = query.table("album_backup");
        } else if (DELETED == match) {
            query = query.table("deleted_upload_tasks");
        } else {
            query = null;
        }
        return query;
    }

    /**
     * Write-side mapping for update and delete: every processing, finished, failed, scheduler and
     * task URI resolves to upload_tasks, with the id forms limited to that _id; only DELETED maps
     * to another table.
     */
    private SelectionBuilder buildQueryForCode(int match, Uri uri) {
        SelectionBuilder query = new SelectionBuilder();
        if(PROCESSING_ID == match || FINISHED_ID == match ||
                FAILED_ID == match || SCHEDULER_ID == match || TASK_ID == match) {
            long id = ContentUris.parseId(uri);
            query = query.table("upload_tasks")
                    .where("_id=?", new String[]{String.valueOf(id)});
        } else if (PROCESSING == match || FINISHED == match ||
                FAILED == match || TASKS == match || SCHEDULER == match) {
            query = query.table("upload_tasks");
        } else if (DELETED == match) {
            query = query.table("deleted_upload_tasks");
        } else {
            query = null;
        }
        return query;
    }

    @Override
    public BaseDatabaseHelper openDatabase() {
        return openHelper.openDatabase();
    }

    @Override
    public boolean isEnabled(int match) {
        // Always true, so notifyUriChanged2 is gated only by the thread-local switch.
        return true;
    }

    @Override
    public void notifyChanged(int match, ContentResolver contentResolver, Uri uri, ContentValues values) {
        // An absent or empty is_notify means notify; otherwise Boolean.parseBoolean applies, so
        // only a case-insensitive 'true' keeps notifications on, and values such as '1' or 'yes'
        // turn them off.
        String isNotify = uri.getQueryParameter("is_notify");
        boolean is_notify = TextUtils.isEmpty(isNotify) ? true : Boolean.parseBoolean(isNotify);
        if (is_notify) {
            if (notifyUriChanged2(match, contentResolver, uri)) {
                // In this class only insert calls this method; the extra PROCESSING_CONTENT_URI
                // notice is sent only when a processing or finished insert carries state 100.
                if (PROCESSING == match || FINISHED == match) {
                    if (values.containsKey("state")){
                        int state = values.getAsInteger("state");
                        if (state == 100) {
                            contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void notifyInserted(int match, ContentResolver contentResolver, Uri uri, ContentValues values) {
        // Used by update; the extra URIs follow the new state: 100 and 106 add UPLOADING and
        // PROCESSING, 104 adds CONFLICT and PROCESSING, 105 adds PROCESSING alone, 110 adds
        // FINISHED and PROCESSING, and any other state adds none.
        if (notifyUriChanged2(match, contentResolver, uri)) {
            if (values.containsKey("state")){
                int state = values.getAsInteger("state");
                switch (state) {
                    case 100:
                        contentResolver.notifyChange(UploadTasks.UPLOADING_CONTENT_URI, null, false);
                        contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        break;

                    case 104:
                        contentResolver.notifyChange(UploadTasks.CONFLICT_CONTENT_URI, null, false);
                        contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        break;

                    case 105:
                        contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        break;

                    case 106: // 上传任务失败
                        contentResolver.notifyChange(UploadTasks.UPLOADING_CONTENT_URI, null, false);
                        contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        break;

                    case 110: // 上传完成
                        contentResolver.notifyChange(UploadTasks.FINISHED_CONTENT_URI, null, false);
                        contentResolver.notifyChange(UploadTasks.PROCESSING_CONTENT_URI, null, false);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void notifyUriChanged(int match, ContentResolver contentResolver, Uri uri) {
        notifyUriChanged2(match, contentResolver, uri);
    }

    private boolean notifyUriChanged2(int match, ContentResolver contentResolver,
            Uri uri) {
        // A false return tells callers to skip their state-specific notifications as well.
        if (suppressNotify.get() || !isEnabled(match)) {
            return false;
        }
        // A null observer means no observer is excluded, and false asks for no network sync.
        contentResolver.notifyChange(uri, null, false);
        return true;
    }
}
