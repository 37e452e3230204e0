/*
 * Serves the download tables and views through content URIs. addUris registers each path with a
 * match code. insert, query, update and delete turn that code into a table or view through
 * buildQuery or buildWriteQuery, then run SQL on the given database. Writes post change
 * notifications, which a thread can switch off through the shared ThreadLocal, and an insert can
 * switch off with is_notify=false. The constructor stores the provider in a static field, so the
 * static transaction helpers need a provider built first.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisk.transfer.storage.db.TransferContract;
import com.baidu.netdisk.transfer.storage.db.TransferTaskHelper;

/**
 * 下载相关的内容提供者
 */
public class DownloadTaskProvider implements IContentProvider {
    /**
     * '#' matches only digits, so 'finished/files', 'smoothvideo' and 'deleted' stay apart from
     * the id paths beside them.
     */
    public static void addUris(UriMatcher uriMatcher, String authority) {
        uriMatcher.addURI(authority, "transfer/downloadtasks/processing", PROCESSING);
        uriMatcher.addURI(authority, "transfer/downloadtasks/processing/#", PROCESSING_ID);
        uriMatcher.addURI(authority, "transfer/downloadtasks/scheduler", SCHEDULER);
        uriMatcher.addURI(authority, "transfer/downloadtasks/scheduler/#", SCHEDULER_ID);
        uriMatcher.addURI(authority, "transfer/downloadtasks/finished", FINISHED);
        uriMatcher.addURI(authority, "transfer/downloadtasks/finished/#", FINISHED_ID);
        uriMatcher.addURI(authority, "transfer/downloadtasks/failed", FAILED);
        uriMatcher.addURI(authority, "transfer/downloadtasks/failed/#", FAILED_ID);
        uriMatcher.addURI(authority, "transfer/downloadtasks/finished/files", FINISHED_FILES);
        uriMatcher.addURI(authority, "transfer/downloadtasks", TASKS);
        uriMatcher.addURI(authority, "transfer/downloadtasks/#", TASK_ID);
        uriMatcher.addURI(authority, "transfer/downloadtasks/smoothvideo", SMOOTH_VIDEO);
        uriMatcher.addURI(authority, "transfer/downloadtasks/deleted", DELETED);
    }

    /**
     * Codes are offsets from the class hash code, so only their order is fixed: PROCESSING is
     * base+1 and DELETED is base+13.
     */
    private static final int BASE_CODE = DownloadTaskProvider.class.hashCode();
    private static final int PROCESSING = BASE_CODE + 1;
    private static final int PROCESSING_ID = PROCESSING + 1;
    private static final int FINISHED = PROCESSING_ID + 1;
    private static final int FINISHED_ID = FINISHED + 1;
    private static final int FAILED = FINISHED_ID + 1;
    private static final int FAILED_ID = FAILED + 1;
    private static final int FINISHED_FILES = FAILED_ID + 1;
    private static final int TASKS = FINISHED_FILES + 1;
    private static final int TASK_ID = TASKS + 1;
    private static final int SCHEDULER = TASK_ID + 1;
    private static final int SCHEDULER_ID = SCHEDULER + 1;
    private static final int SMOOTH_VIDEO = SCHEDULER_ID + 1;
    private static final int DELETED = SMOOTH_VIDEO + 1;

    /**
     * Per-thread flag. While it is true, notifyIfEnabled posts nothing, and that also blocks the
     * state-based notices that depend on it.
     */
    private final ThreadLocal<Boolean> notifySuppressed;
    private final IOpenable databaseOpenable;

    public DownloadTaskProvider(IOpenable databaseOpenable, ThreadLocal<Boolean> suppressed) {
        this.databaseOpenable = databaseOpenable;
        this.notifySuppressed = suppressed;

        // The last provider constructed wins. The static helpers below use this field without a
        // null check.
        sDatabaseOpenable = this;
    }

    @Override
    public Uri insert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values) {
        Uri returnUri;
        // With no database the uri ends in /-1. db.insert also returns -1 on most errors, so /-1
        // marks a missing row.
        if (db == null) {
            returnUri = ContentUris.withAppendedId(uri, -1);
        } else if (FINISHED_FILES == match) {
            // On SQLiteDiskIOException the uri ends in /-1 and no change is notified. The other
            // tables behave the same way.
            long id = 0;
            try {
                id = db.insert("download_task_files", null, values);
            } catch (SQLiteDiskIOException e) {
                Logger.d("DownloadTaskProviderInfo",
                        "insert match" + match, e);
                return ContentUris.withAppendedId(uri, -1);
            }
            notifyChanged(match, resolver, uri, values);
            returnUri = ContentUris.withAppendedId(uri, id);
        } else if (PROCESSING == match || FINISHED == match || TASKS == match) {
            long id = 0;
            try {
                id = db.insert("download_tasks", null, values);
            } catch (SQLiteDiskIOException e) {
                Logger.d("DownloadTaskProviderInfo",
                        "insert match" + match, e);
                return ContentUris.withAppendedId(uri, -1);
            }
            notifyChanged(match, resolver, uri, values);
            returnUri = ContentUris.withAppendedId(uri, id);
        } else if (SMOOTH_VIDEO == match) {
            long id = 0;
            try {
                id = db.insert("smooth_video_task_info", null, values);
            } catch (SQLiteDiskIOException e) {
                Logger.d("DownloadTaskProviderInfo",
                        "insert match" + match, e);
                return ContentUris.withAppendedId(uri, -1);
            }
            notifyChanged(match, resolver, uri, values);
            returnUri = ContentUris.withAppendedId(uri, id);
        } else {
            // Codes with no branch, such as FAILED or any _ID code, return null rather than a /-1
            // uri.
            Logger.e("DownloadTaskProviderInfo", "insert not match " + match);
            returnUri = null;
        }
        return returnUri;
    }

    @Override
    public void notifyChanged(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        String isNotify = uri.getQueryParameter("is_notify");
        // A missing or empty is_notify counts as true. Otherwise only a value Boolean.parseBoolean
        // reads as true keeps notifying, so "false" or "no" turn it off.
        boolean needNotify = TextUtils.isEmpty(isNotify) || Boolean.parseBoolean(isNotify);
        // notifyIfEnabled posts the request uri first, and only if it did are the state checks
        // run. Example: inserting state=100 through TASKS posts the TASKS uri, then
        // TASK_SCHEDULER_URI.
        if (needNotify && notifyIfEnabled(match, resolver, uri)
                && (PROCESSING == match || FINISHED == match || TASKS == match)
                && values.containsKey("state")) {
            // a newly waiting task (state 100) notifies the scheduler
            if (100 == values.getAsInteger("state")) {
                resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
            }
        }
    }

    @Override
    public void notifyInserted(int match, ContentResolver resolver, Uri uri, ContentValues values) {
        // Called from update with the written values, without the is_notify or match checks of
        // notifyChanged. States 110, 104, 106 and 100 each post a status uri plus the scheduler
        // uri. State 105 posts only the scheduler uri, and any other state posts nothing more.
        if (notifyIfEnabled(match, resolver, uri)
                && values.containsKey("state")) {
            switch (values.getAsInteger("state")) {
                case 110:
                    resolver.notifyChange(TransferContract.DownloadTasks.FINISH_NOTIFY_URI, null, false);
                    resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
                    break;

                case 104:
                    resolver.notifyChange(TransferContract.DownloadTasks.PROCESSING_NOTIFY_URI, null, false);
                    resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
                    break;

                case 106:
                    resolver.notifyChange(TransferContract.DownloadTasks.ERROR_NOTIFY_URI, null, false);
                    resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
                    break;

                case 100:
                    resolver.notifyChange(TransferContract.DownloadTasks.ERROR_NOTIFY_URI, null, false);
                    resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
                    break;
                case 105:
                    resolver.notifyChange(TransferContract.DownloadTasks.TASK_SCHEDULER_URI, null, false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void notifyUriChanged(int match, ContentResolver resolver, Uri uri) {
        notifyIfEnabled(match, resolver, uri);
    }

    private boolean notifyIfEnabled(int match, ContentResolver resolver, Uri uri) {
        // isEnabled always returns true here, so only the thread flag decides.
        if (!notifySuppressed.get() && isEnabled(match)) {
            resolver.notifyChange(uri, null, false);
            return true;
        }
        return false;
    }

    @Override
    public Cursor query(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor query;
        SelectionBuilder builder = buildQuery(uri, match);
        // buildQuery returns null for codes it does not map, such as FINISHED_ID or FAILED_ID, and
        // that gives a null cursor.
        if (builder == null || db == null) {
            query = null;
        } else {
            query = builder.where(selection, selectionArgs).query(db, projection, sortOrder);
            if (query != null) {
                // The notices posted for the request uri can then reach this cursor.
                query.setNotificationUri(resolver, uri);
            }
        }
        return query;
    }

    @Override
    public int update(final int match, final ContentResolver resolver, final SQLiteDatabase db, Uri uri, final ContentValues values, final String selection,
                      final String[] selectionArgs) {
        int effectRows;
        // Writes always target base tables, never the views. TASK_ID has no write mapping, so
        // update and delete through it return -1.
        SelectionBuilder builder = buildWriteQuery(uri, match);
        if (builder == null || db == null) {
            effectRows = -1;
        } else {
            effectRows = builder.where(selection, selectionArgs).update(db, values);
            // Notices are posted even when no row changed.
            notifyInserted(match, resolver, uri, values);
        }
        return effectRows;
    }

    @Override
    public int bulkInsert(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        // Every bulk insert throws, so rows must be inserted one at a time.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(int match, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        SelectionBuilder builder = buildWriteQuery(uri, match);
        int effectRows;
        if (builder == null || db == null) {
            effectRows = -1;
        } else {
            effectRows = builder.where(selection, selectionArgs).delete(db);
            // The trigger has already copied each deleted row into deleted_download_tasks, and the
            // same selection then flags those copies is_delete_file=1. This only matches if the
            // selection names columns both tables share, such as _id, local_url or
            // transmitter_type.
            if (TASKS == match && effectRows > 0 && TransferTaskHelper.isDeleteFile(uri)) {
                ContentValues deleteTaskValues = new ContentValues(1);
                deleteTaskValues.put("is_delete_file", 1);
                new SelectionBuilder().table("deleted_download_tasks").
                        where(selection, selectionArgs).update(db, deleteTaskValues);
            }
            // Delete posts only the request uri, never the scheduler or state uris.
            notifyUriChanged(match, resolver, uri);
        }
        return effectRows;
    }

    /**
     * PROCESSING, FINISHED and FAILED read the filtered views. The three _ID codes mapped here
     * read one download_tasks row, taking the id from the last path segment; for example,
     * .../scheduler/42 reads _id=42.
     */
    private SelectionBuilder buildQuery(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FINISHED_FILES == match) {
            builder = builder.table("download_task_files");
        } else if (PROCESSING == match) {
            builder = builder.table("v_download_processing_tasks");
        } else if (SCHEDULER == match || TASKS == match) {
            builder = builder.table("download_tasks");
        } else if (SCHEDULER_ID == match || TASK_ID == match || PROCESSING_ID == match) {
            builder = builder.table("download_tasks").where(BaseColumns._ID + "=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        } else if (FINISHED == match) {
            builder = builder.table("v_download_finished_tasks");
        } else if (FAILED == match) {
            builder = builder.table("v_download_failed_tasks");
        } else if (SMOOTH_VIDEO == match) {
            builder = builder.table("smooth_video_task_info");
        } else if (DELETED == match) {
            builder = builder.table("deleted_download_tasks");
        } else {
            builder = null;
        }
        return builder;
    }

    private SelectionBuilder buildWriteQuery(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        if (FINISHED_FILES == match) {
            builder = builder.table("download_task_files");
        } else if (PROCESSING_ID == match || FINISHED_ID == match || FAILED_ID == match || SCHEDULER_ID == match) {
            builder = builder.table("download_tasks").where(BaseColumns._ID + "=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
        } else if (PROCESSING == match || FINISHED == match || FAILED == match || TASKS == match || SCHEDULER == match) {
            builder = builder
                    .table("download_tasks");
        } else if (DELETED == match) {
            builder = builder.table("deleted_download_tasks");
        } else if (SMOOTH_VIDEO == match) {
            builder = builder.table("smooth_video_task_info");
        } else {
            builder = null;
        }
        return builder;
    }

    @Override
    public boolean isEnabled(int match) {
        return true;
    }

    @Override
    public BaseDatabaseHelper openDatabase() {
        return databaseOpenable.openDatabase();
    }

    private static IOpenable sDatabaseOpenable;

    /**
     * Where supported, this begins a non-exclusive (IMMEDIATE) transaction. Exceptions are
     * swallowed, so a failed begin shows only through inTransaction().
     */
    @TargetApi(11)
    public static void beginTransaction() {
        SQLiteDatabase db = null;
        BaseDatabaseHelper openHelper = sDatabaseOpenable.openDatabase();
        if (openHelper != null) {
            try {
                db = openHelper.getWritableDatabase();
                if (db != null) {
                    if (openHelper.supportsNonExclusiveTransaction(db)) {
                        db.beginTransactionNonExclusive();
                    } else {
                        db.beginTransaction();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Any exception while opening the database reads as false.
     */
    public static boolean inTransaction() {
        boolean instran = false;
        SQLiteOpenHelper openHelper = sDatabaseOpenable.openDatabase();
        if (openHelper != null) {
            try {
                instran = openHelper.getWritableDatabase().inTransaction();
            } catch (Exception e) {

            }
        }
        return instran;
    }

    /**
     * Always marks the transaction successful, so its work commits. Exceptions are swallowed,
     * including those from calling this with no transaction open.
     */
    public static void endTransaction() {
        SQLiteOpenHelper openHelper = sDatabaseOpenable.openDatabase();
        if (openHelper != null) {
            try {
                openHelper.getWritableDatabase().setTransactionSuccessful();
                openHelper.getWritableDatabase().endTransaction();
            } catch (Exception e) {

            }
        }
    }
}
