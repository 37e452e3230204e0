/*
 * Builds and runs content-provider reads and writes on the cloud file tables for one account. The
 * bduss given at construction goes into the URIs of the files, refresh, search, image and
 * download-task tables, while the failed-task list is keyed by an accountId argument instead. Most
 * build* methods only return ContentProviderOperation objects that callers gather into batches.
 * insertCloudFiles, saveCloudFiles and insertRefreshFiles write at once: they first probe with
 * canBulkInsert and fall back to applyBatch when bulk insert is refused. Path and fid IN clauses
 * are built as literal SQL text, so the selection-argument arrays passed with them are empty.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.cloudfile.io.model.CloudFile;
import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskListInfoResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.transfer.storage.db.TransferContract.DownloadTaskFiles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Helper bound to one bduss; it keeps no other state, so one instance can build operations for any
 * number of batches.
 */
public class CloudFileProviderHelper {

    /**
     * Set once in the constructor and appended to nearly every URI built here.
     */
    private String bduss;

    public CloudFileProviderHelper(String bduss) {
        this.bduss = bduss;
    }

    /**
     * 生成云文件插入语句
     *
     * @param path        文件路径
     * @param filename    文件名称
     * @param fid         文件fid
     * @param serverCTime 文件创建时间
     * @param serverMTime 文件修改时间
     * @param localCTime  本地创建时间
     * @param localMTime  本地修改时间
     * @param parentPath  父目录路径
     */
    public ContentProviderOperation buildInsertOperation(String path, String filename, String fid,
                                                         long serverCTime, long serverMTime, long localCTime, long localMTime, String parentPath) {
        // Directory-style insert: isDir is forced to true, and passing category and property of
        // -1, a null md5 and a size of -1 makes applyFileValues leave file_md5 and file_size
        // unset.
        Logger.info("CloudFileProviderHelper", "parentPath:" + parentPath + ", serverPath:" + path + ", fileName:" + filename);
        return applyFileValues(path, filename, true, -1, -1, fid, serverCTime, serverMTime, localCTime, localMTime, null, -1, parentPath, ContentProviderOperation.newInsert(FilesContract.getDirectoryUri(parentPath, bduss)));
    }

    /**
     * 批量插入文件
     */
    public boolean insertCloudFiles(Context context, CloudFile[] files) {
        // Capacity is an upper bound, since null entries and entries without a path are skipped
        // below.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(files.length);

        for (CloudFile file : files) {
            if (file == null || TextUtils.isEmpty(file.path)) {
                // 如果没有路径，不需插入
                continue;
            }

            // needReplaceConfig is false, so the plain files URI without the CONFLICT parameter is
            // used.
            operations.add(buildInsertOperationWithConflict(file.path, file.filename, CloudFileContract.isDirectory(file.isDir),
                    file.category, file.property, String.valueOf(file.id),
                    file.serverCTime, file.serverMTime, file.localCTime, file.localMTime,
                    file.md5, file.size, PathUtils.getParentPath(file.path), false));
        }

        boolean success;
        try {
            // Returns false when every entry was skipped, because applyBatchOperations does
            // nothing on an empty list; provider failures arrive as JSONException and also give
            // false.
            success = applyBatchOperations(context, operations);
        } catch (JSONException e) {
            Logger.error("CloudFileProviderHelper", "", e);
            success = false;
        }
        return success;
    }

    /**
     * Probes the provider by calling bulkInsert with null values; a return of -2 is read as "bulk
     * insert not available", and any other result lets callers use bulkInsert.
     */
    private boolean canBulkInsert(Context context, Uri uri) {
        int retCode = context.getContentResolver().bulkInsert(uri, null);
        Logger.info("CloudFileProviderHelper", "canInsertRows " + retCode);
        return retCode != -2;
    }

    /**
     * 批量插入文件
     *
     * @param files    文件列表
     * @param isCreate 是否在插入地址上带冲突参数
     */
    public void saveCloudFiles(Context context, List<CloudFile> files, boolean isCreate) {
        Uri uri;
        if (isCreate) {
            // With isCreate the CONFLICT query parameter is added so the provider receives it on
            // every row of this bulk insert.
            uri = FilesContract.getFilesUri(bduss).buildUpon().appendQueryParameter("CONFLICT", String.valueOf(4)).build();
        } else {
            uri = FilesContract.getFilesUri(bduss);
        }

        if (canBulkInsert(context, uri)) {
            int validCount = 0;
            // Sized to the whole list, but only the first validCount slots are filled.
            ContentValues[] cvArray = new ContentValues[files.size()];
            for (int i = 0; i < files.size(); i++) {
                CloudFile file = files.get(i);
                if (file == null) {
                    continue;
                }

                if (TextUtils.isEmpty(file.path)) {
                    continue;
                }

                ContentValues cv = new ContentValues();
                cv.put("fid", String.valueOf(file.id));
                cv.put("server_path", file.path);
                cv.put("file_name", file.filename);
                cv.put("isdir", file.isDir);
                cv.put("file_category", file.category);
                cv.put("file_property", file.property);
                cv.put("parent_path", PathUtils.getParentPath(file.path));
                // A null md5 is stored as an empty string here, whereas the batch path through
                // applyFileValues leaves file_md5 unset instead.
                cv.put("file_md5", file.md5 == null ? "" : file.md5);
                cv.put("file_size", file.size);
                cv.put("server_ctime", file.serverCTime);
                cv.put("server_mtime", file.serverMTime);
                cv.put("client_ctime", file.localCTime);
                cv.put("client_mtime", file.localMTime);
                cvArray[validCount] = cv;
                validCount++;
            }
            context.getContentResolver().bulkInsert(uri, cvArray);
        } else {
            // Fallback path: insertCloudFiles applies the same null and empty-path filter, always
            // uses the plain files URI and logs rather than throws on failure.
            insertCloudFiles(context, files.toArray(new CloudFile[files.size()]));
        }
    }

    /**
     * 批量插入文件刷新表单
     */
    public void insertRefreshFiles(Context context, List<CloudFile> files) {
        Uri uri = RefreshFilesUri.buildRefreshFilesUri(bduss);

        if (canBulkInsert(context, uri)) {
            int validCount = 0;
            // Refresh rows carry only fid, server_path and parent_path; here too only the first
            // validCount slots are filled.
            ContentValues[] cvArray = new ContentValues[files.size()];
            for (int i = 0; i < files.size(); i++) {
                CloudFile file = files.get(i);
                if (file == null) {
                    continue;
                }

                if (TextUtils.isEmpty(file.path)) {
                    continue;
                }

                ContentValues cv = new ContentValues();
                cv.put("fid", String.valueOf(file.id));
                cv.put("server_path", file.path);
                cv.put("parent_path", PathUtils.getParentPath(file.path));
                cvArray[validCount] = cv;
                validCount++;
            }
            context.getContentResolver().bulkInsert(uri, cvArray);
        } else {
            ArrayList<ContentProviderOperation> refreshOperations = new ArrayList<ContentProviderOperation>(files.size());
            for (CloudFile file : files) {
                if (file == null) {
                    continue;
                }

                if (TextUtils.isEmpty(file.path)) {
                    continue;
                }

                // Same three columns as the bulk branch, built one operation per file through
                // buildRefreshInsertOperation.
                refreshOperations.add(buildRefreshInsertOperation(file.path, String.valueOf(file.id), PathUtils.getParentPath(file.path)));
            }
            try {
                // Errors are logged and swallowed, so the caller gets no signal that the refresh
                // rows were not written.
                applyBatchOperations(context, refreshOperations);
            } catch (JSONException e) {
                Logger.error("CloudFileProviderHelper", "", e);
            }
            // applyBatchOperations already clears the list on success; this also clears it after a
            // failure.
            refreshOperations.clear();
        }
    }

    /**
     * 生成删除刷新表单的删除语句
     *
     * @param parentPath 父目录路径
     * @return ContentProviderOperation 删除语句
     */
    public ContentProviderOperation buildDeleteDirectoryOperation(String parentPath) {
        // Deletes refresh-table rows under parentPath; yield is disabled so the provider will not
        // yield the transaction right after this delete.
        return ContentProviderOperation.newDelete(RefreshFilesUri.buildDirectoryUri(parentPath, bduss)).withYieldAllowed(false).build();
    }

    public ContentProviderOperation buildDeleteFileOperation(String parentPath) {
        // Same as buildDeleteDirectoryOperation but on the files table's directory URI.
        return ContentProviderOperation.newDelete(FilesContract.getDirectoryUri(parentPath, bduss)).withYieldAllowed(false).build();
    }

    /**
     * 生成插入新文件的语句
     *
     * @param path              文件路径
     * @param filename          文件名称
     * @param isDir             是否是目录
     * @param category          文件类型
     * @param property          文件属性
     * @param fid               文件fid
     * @param serverCTime       文件创建时间
     * @param serverMTime       文件修改时间
     * @param localCTime        本地创建时间
     * @param localMTime        本地修改时间
     * @param md5               文件md5
     * @param size              文件大小
     * @param parentPath        文件的父目录
     * @param needReplaceConfig 是否替换旧文件
     */
    public ContentProviderOperation buildInsertOperationWithConflict(String path, String filename, boolean isDir, int category, int property, String fid, long serverCTime, long serverMTime, long localCTime, long localMTime, String md5, long size, String parentPath, boolean needReplaceConfig) {
        // When needReplaceConfig is true, the CONFLICT parameter is appended to the files URI;
        // otherwise the plain files URI is used.
        return applyFileValues(path, filename, isDir, category, property, fid, serverCTime, serverMTime, localCTime, localMTime, md5, size, parentPath, ContentProviderOperation.newInsert(needReplaceConfig ?
                FilesContract.getFilesUri(bduss).buildUpon().appendQueryParameter("CONFLICT", String.valueOf(4)).build() : FilesContract.getFilesUri(bduss)));
    }

    /**
     * 生成插入搜索表的语句
     *
     * @param path        文件路径
     * @param filename    文件名称
     * @param isDir       是否是目录
     * @param category    文件类型
     * @param property    文件属性
     * @param fid         文件id
     * @param serverCTime 文件创建时间
     * @param serverMTime 文件修改时间
     * @param localCTime  文件本地创建时间
     * @param localMTime  文件本地更改时间
     * @param md5         文件md5
     * @param size        文件大小
     * @param parentPath  文件的父目录
     */
    public ContentProviderOperation buildInsertOperationDefault(String path, String filename, boolean isDir, int category, int property, String fid, long serverCTime, long serverMTime, long localCTime, long localMTime, String md5, long size, String parentPath) {
        // Same columns as the files inserts, but the target is the search table.
        return applyFileValues(path, filename, isDir, category, property, fid, serverCTime, serverMTime, localCTime, localMTime, md5, size, parentPath, ContentProviderOperation.newInsert(SearchFilesUri.buildSearchUri(bduss)));
    }

    /**
     * Shared value filler for the files and search inserts. md5 is written only when non-empty and
     * size only when 0 or more, so -1 leaves file_size to the table. withYieldAllowed(true) lets
     * the provider yield the transaction after each of these inserts in a long batch.
     */
    private ContentProviderOperation applyFileValues(String path, String filename, boolean isDir, int category, int property, String fid, long serverCTime, long serverMTime, long localCTime, long localMTime, String md5, long size, String parentPath, ContentProviderOperation.Builder operationBuilder) {
        operationBuilder
                .withValue("server_path", path)
                .withValue("parent_path", parentPath)
                .withValue("file_name", filename)
                .withValue("isdir", isDir)
                .withValue("file_category", category)
                .withValue("file_property", property)
                .withValue("server_ctime", serverCTime)
                .withValue("server_mtime", serverMTime)
                .withValue("client_ctime", localCTime)
                .withValue("client_mtime", localMTime)
                .withValue("fid", fid);
        if (!TextUtils.isEmpty(md5)) {
            operationBuilder.withValue("file_md5", md5);
        }
        if (size >= 0) {
            operationBuilder.withValue("file_size", size);
        }
        return operationBuilder.withYieldAllowed(true).build();
    }

    private ContentProviderOperation buildRefreshInsertOperation(String path, String fid, String parentPath) {
        ContentProviderOperation.Builder operationBuilder = ContentProviderOperation.newInsert(RefreshFilesUri.buildRefreshFilesUri(bduss));
        operationBuilder
                .withValue("server_path", path)
                .withValue("parent_path", parentPath)
                .withValue("fid", fid);
        // Yield is allowed here as well, so large refresh batches can yield between rows.
        return operationBuilder.withYieldAllowed(true).build();
    }

    /**
     * 清空表
     */
    public ContentProviderOperation buildClearFilesOperation() {
        // No selection is given, so the delete covers whatever the files URI for this bduss
        // addresses.
        return ContentProviderOperation.newDelete(FilesContract.getFilesUri(bduss)).build();
    }

    public ContentProviderOperation buildClearSearchOperation() {
        // Clears the search table for this bduss in the same way.
        return ContentProviderOperation.newDelete(SearchFilesUri.buildSearchUri(bduss)).build();
    }

    /**
     * Returns false without touching the provider when the list is empty. On success the list is
     * cleared and true is returned when at least one result came back. RemoteException,
     * SQLiteException and OperationApplicationException are each logged and rethrown as
     * JSONException carrying the original message.
     */
    private boolean applyBatchOperations(Context context, ArrayList<ContentProviderOperation> operations) throws JSONException {
        boolean success = false;
        if (!operations.isEmpty()) {
            ContentProviderResult[] results = null;
            try {
                results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
                operations.clear();
            } catch (RemoteException e) {
                Logger.error("CloudFileProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            } catch (SQLiteException e) {
                Logger.error("CloudFileProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            } catch (OperationApplicationException e) {
                Logger.error("CloudFileProviderHelper", "flush", e);
                throw new JSONException(e.getMessage());
            }
            // results stays null only if applyBatch threw, and every such case has already left
            // the method.
            success = results != null && results.length != 0;
        }
        return success;
    }


    // delete操作

    public ContentProviderOperation buildDeleteByPathsOperation(List<String> paths) {
        // The paths are inlined by buildPathInClause, so the argument array is empty.
        return ContentProviderOperation.newDelete(FilesContract.getFilesUri(bduss))
                .withSelection(buildPathInClause(paths), new String[]{}).build();
    }

    /**
     * Runs both deletes in one applyBatch call: rows in the files table and rows in the
     * download-task table whose server_path is in the list. Provider exceptions propagate to the
     * caller.
     */
    public void deleteFilesAndTasks(Context context, List<String> paths) throws OperationApplicationException, RemoteException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(buildDeleteByPathsOperation(paths));
        operations.add(ContentProviderOperation.newDelete(DownloadTaskFiles.buildUriWithBduss(bduss))
                .withSelection(buildPathInClause(paths), new String[]{}).build());
        context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
    }


    public void deleteByFids(Context context, List<String> fids) {
        // The fids are joined without quotes, so ["12","34"] gives "fid IN (12,34)".
        context.getContentResolver().delete(FilesContract.getFilesUri(bduss),
                "fid IN " + buildFidInClause(fids).toString(), null);
    }

    // 共用操作

    private int updateStateBatch(Context context, List<String> paths, int state) throws OperationApplicationException, RemoteException {
        // Stays -1 when the batch returns no results; otherwise it takes the count of rows updated
        // by the single update.
        int count = -1;
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
        operations.add(ContentProviderOperation.newUpdate(FilesContract.getFilesUri(bduss))
                .withValue("state", state)
                .withSelection(buildPathInClause(paths), new String[]{}).build());
        ContentProviderResult[] results = context.getContentResolver().applyBatch(CloudFileContract.AUTHORITY, operations);
        // Only one operation is queued, so results[0] is its outcome.
        if (results.length > 0) {
            count = results[0].count;
        }
        return count;
    }

    /**
     * Writes the boolean flag to the refresh-table state URI of serverPath and returns the number
     * of rows the provider reports as updated.
     */
    private int updateRefreshing(Context context, String serverPath, boolean isRefreshing) {
        ContentValues values = new ContentValues();
        values.put("state_is_refreshing", isRefreshing);
        return context.getContentResolver().update(RefreshFilesUri.buildDirectoryStateUri(serverPath, bduss), values, null, null);
    }

    /**
     * 1 is the running value that markStateRunning writes through updateStateBatch.
     */
    public static boolean isStateRunning(int operatingState) {
        return 1 == operatingState;
    }

    public boolean isStateRefreshing(int refreshingState) {
        return 1 == refreshingState;
    }

    /**
     * Returns 0 when the cursor is null or has no row, so a missing path reads the same as the
     * idle value written by markStateIdle. Only the first row is read.
     */
    public int getOperatingState(Context context, String srcPath) {
        int state = 0;
        Cursor cursor = context.getContentResolver().query(FilesContract.getServerPathUri(srcPath, bduss),
                new String[]{"state"}, null, null, null);
        if (cursor == null) {
            Logger.info("CloudFileProviderHelper", "isOperatingState cursor is null");
        } else {
            if (cursor.moveToFirst()) {
                state = cursor.getInt(cursor.getColumnIndex("state"));
            }
            cursor.close();
        }
        return state;
    }

    /**
     * Same pattern on the refresh-table state URI: 0 when there is no cursor or no row, otherwise
     * state_is_refreshing from the first row.
     */
    public int getRefreshingState(Context context, String serverPath) {
        int isRefreshing = 0;
        Cursor cursor = context.getContentResolver().query(RefreshFilesUri.buildDirectoryStateUri(serverPath, bduss),
                new String[]{"state_is_refreshing"}, null, null, null);
        if (cursor == null) {
            Logger.info("CloudFileProviderHelper", "isOperatingState cursor is null");
        } else {
            if (cursor.moveToFirst()) {
                isRefreshing = cursor.getInt(cursor.getColumnIndex("state_is_refreshing"));
            }
            cursor.close();
        }
        return isRefreshing;
    }

    public void markStateRunning(Context context, List<String> paths) throws OperationApplicationException, RemoteException {
        // Sets state to 1 on every row whose server_path is in paths; the updated-row count is
        // dropped.
        updateStateBatch(context, paths, 1);
    }

    public void markStateIdle(Context context, List<String> paths) throws OperationApplicationException, RemoteException {
        // Resets the same rows to 0.
        updateStateBatch(context, paths, 0);
    }

    public void markRefreshing(Context context, String serverPath) throws OperationApplicationException, RemoteException {
        // Passes true, which updateRefreshing stores in state_is_refreshing.
        updateRefreshing(context, serverPath, true);
    }

    public void clearRefreshing(Context context, String serverPath) throws OperationApplicationException, RemoteException {
        updateRefreshing(context, serverPath, false);
    }

    /**
     * Any row at that server path counts as existing; the isdir column is not read.
     */
    public boolean isDirectoryExist(Context context, String path) {
        boolean exist = false;

        Cursor cursor = context.getContentResolver().query(FilesContract.getServerPathUri(path, bduss),
                new String[]{"_id"}, null, null, null);
        if (cursor == null) {
            Logger.info("CloudFileProviderHelper", "isDirectoryExist cursor is null");
        } else {
            exist = cursor.moveToFirst();
            cursor.close();
        }
        return exist;
    }

    /**
     * Doubles each single quote so a path stays one SQL string literal, for example ["/a'b", "/c"]
     * gives "server_path IN('/a''b','/c')". The trailing comma is removed only when one was added,
     * so an empty list gives "server_path IN()".
     */
    private String buildPathInClause(List<String> paths) {
        StringBuilder clause = new StringBuilder();
        clause.append("server_path").append(" IN(");
        for (String path : paths) {
            clause.append("'").append(path.replaceAll("'", "''")).append("',");
        }
        if (clause.lastIndexOf(",") != -1) {
            clause.deleteCharAt(clause.length() - 1);
        }
        clause.append(")");
        return clause.toString();
    }

    /**
     * Joins the fids with commas between them and wraps them in parentheses without quoting;
     * callers prepend the column name and "IN".
     */
    private StringBuilder buildFidInClause(List<String> fids) {
        int size = fids.size();
        StringBuilder clause = new StringBuilder();
        clause.append("(");
        for (int i = 0; i < size; i++) {
            String fid = fids.get(i);
            clause.append(fid);
            if (i != size - 1) {
                clause.append(",");
            }
        }
        clause.append(")");
        return clause;
    }

    public ContentProviderOperation buildRenameOperation(String from, String to, String newName) {
        // The match on from ignores case, and only that exact row changes; parent_path is left as
        // it was, since a rename keeps the directory.
        return ContentProviderOperation.newUpdate(FilesContract.getFilesUri(bduss))
                .withValue("server_path", to)
                .withValue("file_name", newName)
                .withSelection("server_path=? COLLATE NOCASE", new String[]{from}).build();
    }

    public ContentProviderOperation buildMoveOperation(String from, String moveTo) {
        // The separator is added unless the target is the root, so "/" is not doubled; from
        // "/a/b.txt" with moveTo "/c" the new path is "/c/" + "b.txt" = "/c/b.txt".
        moveTo = "/".equals(moveTo) ? moveTo : moveTo + PathUtils.SEPARATOR;
        String to = moveTo + PathUtils.getFileName(from);
        // parent_path is taken from the new path so that the row shows up when its new directory
        // is listed.
        String parentPath = PathUtils.getParentPath(to);
        return ContentProviderOperation.newUpdate(FilesContract.getFilesUri(bduss))
                .withValue("parent_path", parentPath)
                .withValue("server_path", to)
                .withSelection("server_path=? COLLATE NOCASE", new String[]{from}).build();
    }

    /**
     * Records one failed entry with failed_type 2, copying the source and target paths and their
     * metadata from the server response into the failed list for accountId.
     */
    public ContentProviderOperation buildFailedTaskOperation(String accountId, long taskId,
                                                             FileManagerTaskListInfoResponse manageFile) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("from_file_path", manageFile.from);
        values.put("from_file_size", manageFile.from_meta.size);
        values.put("from_file_ctime", manageFile.from_meta.mtime);
        values.put("from_file_isdir", manageFile.from_meta.isdir);
        values.put("to_file_path", manageFile.to);
        values.put("to_file_size", manageFile.to_meta.size);
        values.put("to_file_ctime", manageFile.to_meta.mtime);
        values.put("to_file_isdir", manageFile.to_meta.isdir);
        values.put("failed_type", 2);
        return ContentProviderOperation.newInsert(FileManagerFailedContract.getFailedListUri(accountId))
                .withValues(values).build();
    }

    /**
     * Reads and empties the caller's from list. Paths found in the files table become failed_type
     * 1 entries with their stored isdir value; paths not found get isdir 0. If the query returns
     * no cursor, an empty list comes back and from is untouched.
     */
    public ArrayList<ContentProviderOperation> buildFailedTaskOperations(String accountId, long taskId,
                                                                         ArrayList<String> from) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        // Uses the application-wide resolver instead of a Context argument.
        Cursor cursor = BaseApplication.getInstance().getContentResolver()
                .query(FilesContract.getFilesUri(bduss),
                        new String[]{"server_path", "isdir"},
                        buildPathInClause(from), null, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues();
                    String path = cursor.getString(0);
                    // Removing each matched path leaves only the paths with no row in the files
                    // table for the loop below.
                    from.remove(path);
                    values.put("task_id", taskId);
                    values.put("from_file_path", path);
                    values.put("from_file_isdir", cursor.getInt(1));
                    values.put("failed_type", 1);
                    operations.add(ContentProviderOperation.newInsert(FileManagerFailedContract.getFailedListUri(accountId))
                            .withValues(values).build());
                } while (cursor.moveToNext());
            }
            cursor.close();

            // 遍历副本，循环中要从原列表移除
            for (String path : new ArrayList<String>(from)) {
                ContentValues values = new ContentValues();
                from.remove(path);

                values.put("task_id", taskId);
                values.put("from_file_path", path);
                values.put("from_file_isdir", 0);
                values.put("failed_type", 1);
                operations.add(ContentProviderOperation.newInsert(FileManagerFailedContract.getFailedListUri(accountId))
                        .withValues(values).build());
            }
        }
        return operations;
    }

    public boolean isStateFailed(int operatingState) {
        return 3 == operatingState;
    }

    /**
     * Returns null when there is no cursor or no matching row; otherwise it returns column 0 of
     * each row from the cloud image table, in cursor order.
     */
    public List<String> queryFsidsByPaths(Context context, List<String> paths) {
        List<String> fids = null;
        Cursor cursor = context.getContentResolver().query(CloudImageFilesContract.getCloudImageUri(bduss),
                BaseCloudImageContract.FsidQuery.PROJECTION,
                "server_path IN " + buildPathList(paths), null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    fids = new ArrayList<String>(cursor.getCount());
                    fids.add(cursor.getString(0));
                    while (cursor.moveToNext()) {
                        fids.add(cursor.getString(0));
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return fids;
    }

    /**
     * Returns true only when at least one image row was deleted; the fsids are inlined without
     * quotes, like the fid clause.
     */
    public boolean deleteByFsids(Context context, List<String> fsids) {
        String clause = buildFidInClause(fsids).toString();
        int affected = context.getContentResolver().delete(CloudImageFilesContract.getCloudImageUri(bduss),
                "fs_id IN " + clause, null);
        return affected > 0;
    }

    /**
     * Same quoting as buildPathInClause but without the column name, for callers that write
     * "server_path IN " themselves.
     */
    private String buildPathList(List<String> paths) {
        StringBuilder clause = new StringBuilder();
        clause.append("(");
        for (String path : paths) {
            clause.append("'").append(path.replaceAll("'", "''")).append("',");
        }
        if (clause.lastIndexOf(",") != -1) {
            clause.deleteCharAt(clause.length() - 1);
        }
        clause.append(")");
        return clause.toString();
    }
}
