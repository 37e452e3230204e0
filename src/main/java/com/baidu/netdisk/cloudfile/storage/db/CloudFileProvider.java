/*
 * Serves content-provider calls for cloud file data by switching on the matcher code that
 * registerUris assigns. Most codes go to SQLite tables (cachefilelist, refresh_directory_files,
 * filemanager_tasks, file_manager_failed_list). Code 300 instead reads and writes an in-memory
 * list of search rows, and code 402 an in-memory map keyed by bduss that holds directory paths
 * marked as refreshing. The query and write paths share buildQuery and buildWriteQuery, which fix
 * a table and a per-code filter before the caller's selection is added, and throw for codes they
 * do not map. bulkInsert builds one multi-row INSERT statement, taking its conflict clause from
 * the CONFLICT query parameter. Most database writes notify observers through notifyIfNeeded,
 * which the shared thread-local flag can silence for each thread.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.DbUtils;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;
import com.baidu.netdisk.kernel.util.CollectionUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

/**
 * 负责操作云端文件的数据库操作
 *
 */
public class CloudFileProvider implements IContentProvider {
    /**
     * Used only by openDatabase; query, insert, update, delete and bulkInsert all work on the
     * SQLiteDatabase their caller passes in.
     */
    private final IOpenable dbOpenHelper;
    // 存放搜索得到的云端文件数据
    private final ArrayList<ContentValues> cachedFiles;
    // 存放账号对应的文件刷新状态
    private final HashMap<String, HashSet<String>> refreshingStates;
    /**
     * Shared with the caller and read per thread by notifyIfNeeded, which unboxes the value. Any
     * thread that writes through this provider therefore needs a non-null value, and true silences
     * every notification that goes through notifyIfNeeded.
     */
    private final ThreadLocal<Boolean> notificationSuppressed;


    /**
     * Both in-memory stores start empty and are kept only in this object, never written to the
     * database.
     */
    public CloudFileProvider(IOpenable dbOpenHelper, ThreadLocal<Boolean> notificationSuppressed) {
        this.dbOpenHelper = dbOpenHelper;
        this.cachedFiles = new ArrayList<ContentValues>(0);
        refreshingStates = new HashMap<String, HashSet<String>>();
        this.notificationSuppressed = notificationSuppressed;
    }

    /**
     * 注入provider所要处理的url
     */
    public static void registerUris(String authority, UriMatcher uriMatcher) {
        // 2xx codes address the cachefilelist table, 300 the in-memory search list, 4xx the
        // refresh listing and its in-memory state, and 33xx the file manager tables. '#' matches
        // only digits and '*' matches any one segment.
        // 205, not 200: MainContentProvider keeps 100 and 200 for its own paths in the same matcher.
        uriMatcher.addURI(authority, "cloudfiles/files", 205);
        // '*' takes exactly one segment, so a server path containing '/' must arrive encoded as a
        // single segment to match here and in the directory patterns below.
        uriMatcher.addURI(authority, "cloudfiles/files/serverpath/*", 201);
        uriMatcher.addURI(authority, "cloudfiles/files/category/#/files", 202);
        uriMatcher.addURI(authority, "cloudfiles/files/directory/*/files", 203);
        uriMatcher.addURI(authority, "cloudfiles/files/directory/*/", 204);
        uriMatcher.addURI(authority, "cloudfiles/search", 300);
        uriMatcher.addURI(authority, "cloudfiles/refresh_files", 400);
        // 402 has one more segment than 401, so a URI ending in /state never matches 401, and the
        // two registrations do not depend on their order.
        uriMatcher.addURI(authority, "cloudfiles/refresh_files/directory/*/state", 402);
        uriMatcher.addURI(authority, "cloudfiles/refresh_files/directory/*", 401);

        // 文件操作完成后成功的数据库
        uriMatcher.addURI(authority, "cloudfiles/filemanager_tasks", 3300);
        // '#' accepts digits only, so a non-numeric task id gets no match here.
        uriMatcher.addURI(authority, "cloudfiles/filemanager_tasks/#", 3301);
        // 文件操作失败的列表
        uriMatcher.addURI(authority, "cloudfiles/file_manager_failed_list", 3302);

    }

    @Override
    public Cursor query(int uriType, ContentResolver contentResolver, SQLiteDatabase database,
                        Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Stays null when the default branch has no database.
        Cursor ret = null;
        
        // Read for every code but used only by the 402 branch.
        String bduss = CloudFileContract.getBduss(uri);

        switch (uriType) {
            case 300: { // cloudfiles/search
                // The columns follow the caller's projection, and fillCursor adds values in that
                // same order.
                MatrixCursor newCursor = new MatrixCursor(projection);
                ret = newCursor;
                synchronized (cachedFiles) {
                    // The sort happens in place under the lock, so the shared list keeps this
                    // order for later readers, and a concurrent insert cannot change the list
                    // while it is sorted and copied into the cursor.
                    Collections.sort(cachedFiles, new FileEntryComparator(this));
                    // Here selectionArgs are not SQL arguments: fillCursor treats them as a list
                    // of file_category numbers to keep.
                    fillCursor(projection, selectionArgs, newCursor, cachedFiles);
                }
                // Observers of this URI hear of changes only where a writer notifies it, and
                // adding to or clearing the search list notifies nothing.
                newCursor.setNotificationUri(contentResolver, uri);
                break;
            }

            case 402: { // cloudfiles/refresh_files/directory/*/state
                MatrixCursor newCursor = new MatrixCursor(new String[] {
                                    "state_is_refreshing"
                                });
                ret = newCursor;

                // Without a bduss the cursor has the column but no row, which differs from the
                // one-row 0 answer given for an unknown account.
                if(TextUtils.isEmpty(bduss)){
                    break;
                }
                
                MatrixCursor.RowBuilder rowBuilder = newCursor.newRow();
                // The path segment is decoded the same way update decodes it, so both sides
                // compare the same string for one URI.
                String refreshFilePath = RefreshFilesUri.getDecodedPathSegment(uri);
                synchronized (refreshingStates) {
                    // An account that has never been updated reads as not refreshing.
                    if (!refreshingStates.containsKey(bduss)) {
                        rowBuilder.add(0);
                        break;
                    }

                    HashSet<String> finishedServerPaths = refreshingStates.get(bduss);
                    // Example: after update marks "/photos" as refreshing for this bduss, a query
                    // for "/photos" yields one row holding 1, while "/docs" yields 0.
                    if (finishedServerPaths.contains(refreshFilePath)) {
                        rowBuilder.add(1);
                    } else {
                        rowBuilder.add(0);
                    }

                }
                break;
            }

            default: {

                // With no database this returns null instead of a cursor.
                if (null == database) {
                    break;
                }

                // buildQuery fixes the table and any per-code filter, then the caller's selection
                // is added after it. It throws UnsupportedOperationException for codes it has no
                // case for, such as 3300, 400 and 401.
                ret = buildQuery(uri, uriType)
                        .where(selection, selectionArgs)
                        .query(database, projection, sortOrder);
                if (null != ret) {
                    ret.setNotificationUri(contentResolver, uri);
                }
            }
        }
        
        return ret;
    }

    @Override
    public Uri insert(int uriType, ContentResolver contentResolver, SQLiteDatabase database,
                      Uri uri, ContentValues values) {
        Uri ret = null;
        // Used to build the returned URIs for codes 300, 204, 3300 and 3302; the other codes
        // return a URI built from fid alone.
        String bduss = CloudFileContract.getBduss(uri);

        if (300 == uriType) { // cloudfiles/search
            synchronized (cachedFiles) {
                // The search list grows with each insert and is emptied only by delete on code 300
                // or by clearCachedFiles; no notification is sent.
                cachedFiles.add(values);
            }

            // Only server_path from the values shapes the returned URI.
            ret = FilesContract.getServerPathUri(values.getAsString("server_path"), bduss);
        } else {
            // CONFLICT must be one of SQLiteDatabase's CONFLICT_ integer constants written as
            // text. Absent or empty means CONFLICT_REPLACE, and a non-numeric value makes parseInt
            // throw NumberFormatException. Example: ?CONFLICT=4 inserts with CONFLICT_IGNORE.
            String conflictParam = uri.getQueryParameter("CONFLICT");
            int conflictLine = TextUtils.isEmpty(conflictParam) ? SQLiteDatabase.CONFLICT_REPLACE
                    : Integer.parseInt(conflictParam);
            SQLiteDatabase db = database;
            // Without a database nothing is written and null is returned.
            if (null != db) {
                long id = -1;
                switch (uriType) {
                    case 204: { // cloudfiles/files/directory/*/
                        id = db.insertWithOnConflict("cachefilelist",
                                null, values, conflictLine);
                        // insertWithOnConflict returns -1 on failure, so observers hear only of a
                        // written row. This case calls notifyChange directly and therefore ignores
                        // the thread-local suppression flag.
                        if (id > 0) {
                            contentResolver.notifyChange(uri, null, false);
                        }
                        ret = FilesContract.getDirectoryUri(
                                values.getAsString("server_path"), bduss);
                        break;
                    }

                    case 400: { // cloudfiles/refresh_files
                        // The returned row id is discarded, and observers are notified whether or
                        // not the row was written.
                        db.insertWithOnConflict("refresh_directory_files",
                                null, values, conflictLine);
                        notifyChanged(uriType, contentResolver, uri, values);
                        ret = FilesContract.getFileUri(values.getAsString("fid"));
                        break;
                    }

                    case 3300:{ // cloudfiles/filemanager_tasks
                        id = db.insertWithOnConflict("filemanager_tasks", null, values, conflictLine);
                        notifyChanged(uriType, contentResolver, uri, values);
                        // The task URI embeds the returned row id, which is -1 if the insert
                        // failed.
                        ret = FileManagerTasksContract.getTaskUri(bduss, id);
                        break;
                    }
                    
                    case 3302:{ // cloudfiles/file_manager_failed_list
                        db.insertWithOnConflict("file_manager_failed_list", null, values, conflictLine);
                        notifyChanged(uriType, contentResolver, uri, values);
                        ret = FileManagerFailedContract.getFailedListUri(bduss);
                        break;
                    }

                    // Any code not listed above, 205 among them, writes into cachefilelist.
                    default: {
                        try {
                            id = db.insertWithOnConflict("cachefilelist",
									null, values, conflictLine);
                        } catch (SQLiteDiskIOException e) {
                            // A disk I/O error is logged and swallowed, and the notification and
                            // the returned fid URI still follow as if the row existed.
                            Logger.error("CloudFileProviderInfo","insert match"+uriType,e);
                        }
                        notifyChanged(uriType, contentResolver, uri, values);
                        ret = FilesContract.getFileUri(values.getAsString("fid"));
                        break;
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public int delete(int uriType, ContentResolver contentResolver, SQLiteDatabase database,
                      Uri uri, String selection, String[] selectionArgs) {
        // -1 signals that no database was available for a table-backed code.
        int ret = -1;
        if (300 == uriType) { // cloudfiles/search
            // For the search list the result is the number of cached rows being removed, and no
            // observers are notified.
            ret = cachedFiles.size();

            synchronized (cachedFiles) {
                cachedFiles.clear();
            }

        } else {
            if (null == database) {
                return ret;
            }

            switch (uriType) {
                case 204: { // cloudfiles/files/directory/*/
                    // buildWriteQuery sets only the table for 204, so this filter alone limits the
                    // delete, and the caller's selection and arguments are ignored.
                    String parentPath = FilesContract.getDirectoryPath(uri);
                    // Removes cached rows under the directory whose server_path is absent from the
                    // refresh listing of the same directory, matching parent paths without case.
                    // Example: the cache holds /a/x and /a/y and refresh_directory_files holds
                    // /a/x for parent /a, so /a/y is deleted. If the refresh listing has no rows
                    // for /a, every cached row under /a is deleted.
                    ret = buildWriteQuery(uri, uriType)
                            .where("parent_path=? COLLATE NOCASE AND server_path NOT IN(SELECT server_path"
                                    + " FROM refresh_directory_files WHERE parent_path=? COLLATE NOCASE)",
                                    parentPath, parentPath).delete(database);
                    notifyUriChanged(uriType, contentResolver, uri);
                    break;
                }

                default: {
                    // buildWriteQuery throws UnsupportedOperationException for codes it has no
                    // case for, such as 201, 202, 203, 400 and 3300.
                    ret = buildWriteQuery(uri, uriType)
                            .where(selection, selectionArgs).delete(database);
                    notifyUriChanged(uriType, contentResolver, uri);
                    break;
                }
            }
        }

        return ret;
    }

    @Override
    public int update(int uriType, ContentResolver contentResolver, SQLiteDatabase database,
                      Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String bduss = CloudFileContract.getBduss(uri);
        int ret = -1;

        switch (uriType) {
            case 402: { // cloudfiles/refresh_files/directory/*/state
                // Without a bduss nothing is recorded and -1 is returned.
                if(TextUtils.isEmpty(bduss)){
                    break;
                }
                // The values must carry state_is_refreshing; a missing key gives null from
                // getAsBoolean, and unboxing it throws NullPointerException.
                boolean isRefreshing = values.getAsBoolean("state_is_refreshing");
                String refreshFilePath = RefreshFilesUri.getDecodedPathSegment(uri);
                synchronized (refreshingStates) {
                    if (!refreshingStates.containsKey(bduss)) {
                        // A set is created on first use for each bduss and is never removed from
                        // the map, even after it becomes empty.
                        refreshingStates.put(bduss, new HashSet<String>());
                    }
                    HashSet<String> serverPaths = refreshingStates.get(bduss);
                    if (isRefreshing) {
                        // Adding a path already present or removing one that is absent leaves the
                        // set unchanged, yet the call still returns 1 and sends no notification.
                        serverPaths.add(refreshFilePath);
                    } else {
                        serverPaths.remove(refreshFilePath);
                    }
                }
                ret = 1;
                break;
            }

            default: {
                // Database updates run only when a database is present and the URI either has no
                // bduss or carries the one AccountUtils reports for the current account; otherwise
                // -1 is returned and nothing is written.
                if ((TextUtils.isEmpty(bduss)
                    || bduss.equals(AccountUtils.getInstance()
                        .getBduss())
                    ) && null != database) {
                    // For 204 and 205 buildWriteQuery adds no filter, so the caller's selection
                    // alone picks the cachefilelist rows to change. Codes it has no case for throw
                    // UnsupportedOperationException.
                    ret = buildWriteQuery(uri, uriType)
                            .where(selection, selectionArgs)
                            .update(database, values);
                    // The notification is sent even when no row matched.
                    notifyInserted(uriType, contentResolver, uri, values);
                }
            }
        }

        return ret;
    }

    /**
     * Maps a code to the table used by update and delete, adding a fixed filter for 3301 and 401,
     * before the caller's selection is added. 3301 takes task_id from the URI and 401 matches
     * parent_path without case. Any code without a case, 300 and 402 included, throws
     * UnsupportedOperationException.
     */
    private SelectionBuilder buildWriteQuery(Uri uri, int uriType) {
        SelectionBuilder builder = new SelectionBuilder();

        switch (uriType) {
            case 205: { // cloudfiles/files
                builder = builder.table("cachefilelist");
                break;
            }

            case 204: { // cloudfiles/files/directory/*/
                builder = builder.table("cachefilelist");
                break;
            }

            case 3301: { // cloudfiles/filemanager_tasks/#
                String taskID = FileManagerTasksContract.getTaskId(uri);
                builder = builder.table("filemanager_tasks")
                        .where("task_id=?", new String[] {
                                    taskID
                                });
                break;
            }

            case 3302: { // cloudfiles/file_manager_failed_list
                builder = builder.table("file_manager_failed_list");
                break;
            }

            case 401: { // cloudfiles/refresh_files/directory/*
                String parentPath = FilesContract.getDirectoryPath(uri);
                builder = builder.table("refresh_directory_files")
                        .where("parent_path=? COLLATE NOCASE", new String[] {
                                    parentPath
                                });
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    /**
     * 验证传输的providerUri是否合法并生成sql语句的一些操作
     */
    private SelectionBuilder buildQuery(Uri uri, int uriType) {
        SelectionBuilder builder = new SelectionBuilder();

        switch (uriType) {
            case 205: { // cloudfiles/files
                builder = builder.table("cachefilelist");
                break;
            }

            case 201: { // cloudfiles/files/serverpath/*
                // The server path comes from the URI's '*' segment and is matched without case, so
                // /A/b and /a/B select the same rows.
                String serverpath = FilesContract.getServerPath(uri);
                Logger.debug("CloudFileProviderInfo", "query FILES_SERVERPATH path:" + serverpath);
                builder = builder.table("cachefilelist").where(
                        "server_path=? COLLATE NOCASE",
                        new String[] {
                            serverpath
                        });

                break;
            }

            case 202: { // cloudfiles/files/category/#/files
                int categoryId = FilesContract.getFileId(uri);
                Logger.debug("CloudFileProviderInfo", "query FILES_CATEGORY_FILES categoryId:" + categoryId);
                // The '#' segment is read as the category number and bound as a string argument.
                // The second where adds isdir=0, so this branch returns files and never folders.
                builder = builder.table("cachefilelist")
                        .where("file_category=?",
                                new String[] {
                                    String.valueOf(categoryId)
                                })
                        .where("isdir=0");

                break;
            }
            case 203: { // cloudfiles/files/directory/*/files
                String serverpath = FilesContract.getDirectoryPath(uri);
                Logger.debug("CloudFileProviderInfo", "query DIRECTORIES_PATH_FILES path:" + serverpath);
                builder = builder.table("cachefilelist")
                        .where("parent_path=? COLLATE NOCASE",
                                new String[] {
                                    serverpath
                                });

                break;
            }
            case 204: { // cloudfiles/files/directory/*/
                String serverpath = FilesContract.getDirectoryPath(uri);
                Logger.debug("CloudFileProviderInfo", "query DIRECTORIES_DIRECTORY parentPath:" + serverpath);
                // Same case-insensitive parent filter as 203, narrowed by isdir=1 to directories
                // only.
                builder = builder.table("cachefilelist")
                        .where("parent_path=? COLLATE NOCASE",
                                new String[] {
                                    serverpath
                                })
                        .where("isdir=1");

                break;
            }

            case 3301:{ // cloudfiles/filemanager_tasks/#
                String taskID = FileManagerTasksContract.getTaskId(uri);
                builder = builder.table("filemanager_tasks")
                        .where("task_id=?", new String[] {
                                    taskID
                                });
                break;
            }
            
            case 3302:{ // cloudfiles/file_manager_failed_list
                builder = builder.table("file_manager_failed_list");
                break;
            }
            
            // Codes without a case, 3300, 400 and 401 among them, cannot be read through the
            // database path.
            default:
                Logger.debug("CloudFileProviderInfo", "Unknown uri: " + uri);
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }

    /**
     * Package-private so FileEntryComparator can call it. It compares the names with a collator
     * for Locale.CHINA after lowercasing both in the default locale. A Collator is fetched on each
     * comparison, and a missing file_name makes toLowerCase throw NullPointerException.
     */
    int compareByName(ContentValues file1, ContentValues file2) {
        Collator collator = Collator.getInstance(Locale.CHINA);
        String name1 = file1.getAsString("file_name");
        String name2 = file2.getAsString("file_name");
        return collator.compare(name1.toLowerCase(), name2.toLowerCase());
    }

    // 通过列表的内容及要取的colume填充游标
    private void fillCursor(String[] projection, String[] selectionArgs,
                            MatrixCursor matrixCursor, ArrayList<ContentValues> cachedFiles) {
        Iterator<ContentValues> it = cachedFiles.iterator();
        ArrayList<Integer> fileCategorys = null;
        // Each selection argument is parsed as an int category, and a non-numeric one throws
        // NumberFormatException. Null or empty arguments turn filtering off.
        if (null != selectionArgs && selectionArgs.length > 0) {
            fileCategorys = new ArrayList<Integer>();
            for (int i = 0; i < selectionArgs.length; i++) {
                fileCategorys.add(Integer.parseInt(selectionArgs[i]));
            }
        }
        while (it.hasNext()) {
            ContentValues file = it.next();
            // 如果文件分类不在获取的文件分类列表中，就不获取这个文件的信息值
            if (CollectionUtils.isNotEmpty(fileCategorys)) {
                // While filtering, an entry lacking either isdir or file_category is dropped, even
                // if it is a directory.
                if (!file.containsKey("isdir") || !file.containsKey("file_category")) {
                    continue;
                }

                boolean isDir = file.getAsBoolean("isdir");
                Integer fileCategory = file.getAsInteger("file_category");
                // Directories pass whatever their category. Example: arguments {"1","3"} keep
                // every directory and the files of category 1 or 3, and drop a file of category 2.
                if (!isDir && !fileCategorys.contains(fileCategory)) {
                    continue;
                }
            }

            MatrixCursor.RowBuilder rowBuilder = matrixCursor.newRow();
            // Values are added in projection order into the row of the cursor built from the same
            // projection. An absent string column becomes "", and an absent int or long column
            // becomes 0.
            for (String column : projection) {
                if ("fid".equals(column) || "s3_handle".equals(column) || "file_md5".equals(column)
                        || "parent_path".equals(column) || "file_name".equals(column)
                        || "server_path".equals(column)) {
                    if (file.containsKey(column)) {
                        rowBuilder.add(file.getAsString(column));
                    } else {
                        rowBuilder.add("");
                    }
                } else if ("file_category".equals(column) || "state".equals(column)
                        || "file_property".equals(column)) {
                    if (file.containsKey(column)) {
                        rowBuilder.add(file.getAsInteger(column));
                    } else {
                        rowBuilder.add(0);
                    }
                } else if ("file_size".equals(column) || "server_ctime".equals(column)
                        || "server_mtime".equals(column) || "client_ctime".equals(column)
                        || "client_mtime".equals(column)) {
                    if (file.containsKey(column)) {
                        rowBuilder.add(file.getAsLong(column));
                    } else {
                        rowBuilder.add(0L);
                    }
                } else if ("isdir".equals(column)) {
                    if (file.containsKey(column)) {
                        // isdir goes into the cursor as 1 or 0 rather than as a boolean.
                        rowBuilder.add(file.getAsBoolean(column) ? 1 : 0);
                    } else {
                        rowBuilder.add(0);
                    }
                } else if ("_id".equals(column)) {
                    // _id does not come from the entry: it is the current time in milliseconds,
                    // cast to int and passed through Math.abs.
                    rowBuilder.add(Math.abs((int) System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Empties the search list under the same lock that the query and insert paths use, without
     * returning a count and without notifying.
     */
    public void clearCachedFiles() {
        synchronized (cachedFiles) {
            cachedFiles.clear();
        }
    }

    // 文件数据库默认允许通知
    @Override
    public boolean isEnabled(int uriType) {
        // Because this returns true for every code, notifyIfNeeded depends only on the
        // thread-local flag.
        return true;
    }

    @Override
    public void notifyChanged(int uriType, ContentResolver contentResolver,
                              Uri uri, ContentValues values) {
        // The values argument is ignored; all three notify methods reduce to the same per-URI
        // notification.
        notifyIfNeeded(uriType, contentResolver, uri);
    }

    @Override
    public void notifyInserted(int uriType, ContentResolver contentResolver,
                               Uri uri, ContentValues values) {
        notifyIfNeeded(uriType, contentResolver, uri);
    }

    @Override
    public void notifyUriChanged(int uriType, ContentResolver contentResolver, Uri uri) {
        notifyIfNeeded(uriType, contentResolver, uri);
    }

    private void notifyIfNeeded(int uriType, ContentResolver contentResolver, Uri uri) {
        // Notifies only the exact URI passed in, with syncToNetwork false. With the flag set to
        // true, the change goes unreported for this call.
        if (!notificationSuppressed.get() && isEnabled(uriType)) {
            contentResolver.notifyChange(uri, null, false);
        }
    }

    @Override
    public BaseDatabaseHelper openDatabase() {
        // Delegates to the helper given at construction.
        return dbOpenHelper.openDatabase();
    }



    @Override
    public int bulkInsert(int uriType, ContentResolver resolver,
                          SQLiteDatabase database, Uri uri, ContentValues[] values) {
        // Returns -2 when the database is not open and 0 otherwise, whether the rows were written,
        // skipped or failed.
        int ret = 0;
        if (!DbUtils.isOpen(database)){
            ret = -2;
            return ret;
        }
        // A null or empty values array writes nothing and notifies nothing.
        if (null == database || null == uri || null == values || 0 == values.length) {
            return ret;
        }
        CloudFileContract.getBduss(uri);
        String conflictParam = uri.getQueryParameter("CONFLICT");
        // CONFLICT is parsed the same way as in insert; absent means OR REPLACE in the generated
        // statement.
        int conflictLine = TextUtils.isEmpty(conflictParam) ? SQLiteDatabase.CONFLICT_REPLACE
                : Integer.parseInt(conflictParam);
        SQLiteDatabase db = database;
        if (null != db) {
            try {
                // Only 205 and 400 write. Other codes leave the database unchanged and throw
                // nothing. All rows go into one INSERT statement.
                switch (uriType) {
                    case 205: { // cloudfiles/files
                        String sql = buildCacheInsertSql(values, conflictLine);
                        db.execSQL(sql);
                        // One notification covers the whole batch; values[0] is passed in but
                        // ignored by notifyChanged.
                        notifyChanged(uriType, resolver, uri, values[0]);
                        break;
                    }
                    
                    case 400: { // cloudfiles/refresh_files
                        String sql = buildRefreshInsertSql(values, conflictLine);
                        db.execSQL(sql);
                        notifyChanged(uriType, resolver, uri, values[0]);
                        break;
                    }
                }
            } catch (SQLException e) {
                // A failed statement is logged and not rethrown, so callers still get 0.
                Logger.warn("CloudFileProviderInfo","bulkInsert", e);
            }

        }

        return ret;
    }

    /**
     * Builds one INSERT with a tuple for each ContentValues, its columns in the fixed order listed
     * here. Text columns are quoted with DatabaseUtils.sqlEscapeString, which wraps the value in
     * single quotes and doubles any quote inside it. Numeric columns are appended with their
     * toString, so a missing one becomes the SQL NULL keyword. Example: fid 12 and server_path
     * /a/b's give ('12','/a/b''s',...
     */
    private String buildCacheInsertSql(ContentValues[] values, int conflictLine) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT ");
        appendConflictClause(conflictLine, sql);
        sql.append("INTO ").append("cachefilelist").append(" (");
        sql.append("fid").append(",");
        sql.append("server_path").append(",");
        sql.append("file_name").append(",");
        sql.append("isdir").append(",");
        sql.append("file_category").append(",");
        sql.append("file_property").append(",");
        sql.append("parent_path").append(",");
        sql.append("file_md5").append(",");
        sql.append("file_size").append(",");
        sql.append("server_ctime").append(",");
        sql.append("server_mtime").append(",");
        sql.append("client_ctime").append(",");
        sql.append("client_mtime");
        sql.append(") VALUES ");

        for(int i = 0; i < values.length; i++) {
            sql.append("(");
            // fid and file_md5 go through String.valueOf, so a missing value is stored as the text
            // 'null', not as SQL NULL.
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i].get("fid")))).append(",");
            sql.append(DatabaseUtils.sqlEscapeString((String)values[i].get("server_path"))).append(",");
            sql.append(DatabaseUtils.sqlEscapeString((String)values[i].get("file_name"))).append(",");
            sql.append(values[i].get("isdir")).append(",");
            sql.append(values[i].get("file_category")).append(",");
            sql.append(values[i].get("file_property")).append(",");
            sql.append(DatabaseUtils.sqlEscapeString((String)values[i].get("parent_path"))).append(",");
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i].get("file_md5")))).append(",");
            sql.append(values[i].get("file_size")).append(",");
            sql.append(values[i].get("server_ctime")).append(",");
            sql.append(values[i].get("server_mtime")).append(",");
            sql.append(values[i].get("client_ctime")).append(",");
            sql.append(values[i].get("client_mtime")).append(")");

            // Commas separate the tuples and none follows the last, so two rows give VALUES
            // (...),(...).
            if(i != (values.length - 1)) {
                sql.append(",");
            }

        }

        return sql.toString();
    }

    /**
     * Same layout as buildCacheInsertSql for the three refresh_directory_files columns, all three
     * of which are quoted as text.
     */
    private String buildRefreshInsertSql(ContentValues[] values, int conflictLine) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT ");
        appendConflictClause(conflictLine, sql);
        sql.append("INTO ").append("refresh_directory_files").append(" (");
        sql.append("fid").append(",");
        sql.append("server_path").append(",");
        sql.append("parent_path");
        sql.append(") VALUES ");

        for(int i = 0; i < values.length; i++) {
            sql.append("(");
            sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(values[i].get("fid")))).append(",");
            sql.append(DatabaseUtils.sqlEscapeString((String)values[i].get("server_path"))).append(",");
            sql.append(DatabaseUtils.sqlEscapeString((String)values[i].get("parent_path"))).append(")");
            if(i != (values.length - 1)) {
                sql.append(",");
            }

        }

        return sql.toString();
    }

    /**
     * Writes the OR clause between INSERT and INTO. Example: CONFLICT_REPLACE yields INSERT OR
     * REPLACE INTO. CONFLICT_NONE or any unlisted number adds nothing, leaving a plain INSERT,
     * which SQLite runs with its default ABORT behavior.
     */
    private void appendConflictClause(int conflictLine, StringBuilder sql) {
        switch (conflictLine) {
            case SQLiteDatabase.CONFLICT_REPLACE: {
                sql.append("OR REPLACE ");
                break;
            }

            case SQLiteDatabase.CONFLICT_ROLLBACK: {
                sql.append("OR ROLLBACK ");
                break;
            }

            case SQLiteDatabase.CONFLICT_FAIL: {
                sql.append("OR FAIL ");
                break;
            }

            case SQLiteDatabase.CONFLICT_ABORT: {
                sql.append("OR ABORT ");
                break;
            }

            case SQLiteDatabase.CONFLICT_IGNORE: {
                sql.append("OR IGNORE ");
                break;
            }

            default:
        }
    }
}
