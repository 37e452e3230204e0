package com.baidu.netdisk.preview.cloudunzip.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.FilesContract;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IContentProvider;
import com.baidu.netdisk.kernel.storage.db.IOpenable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class UnzipContentProvider implements IContentProvider {

    private final IOpenable openable;
    private final ThreadLocal<Boolean> transactionFlag;
    /**
     * Keyed by the decoded parent path from the URI's second segment. Each list keeps rows in
     * insertion order, duplicates included, and exists only as long as this object.
     */
    private final HashMap<String ,ArrayList<ContentValues>> pendingRows;

    /**
     * 添加表unzip_files的URI匹配项.
     *
     * @param authority 授权名.
     * @param sURIMatcher URI匹配器.
     */
    public static void addUris(String authority, UriMatcher sURIMatcher) {
        // The * wildcard matches exactly one segment, which is why UnzipFileUris encodes the whole
        // parent path into a single segment.
        sURIMatcher.addURI(authority, "unzip_files", 3000);
        sURIMatcher.addURI(authority, "unzip_files/*", 3001);
    }

    /**
     * 设置数据库帮助类和事务开关.
     *
     * @param openable 数据库帮助类.
     * @param transactionFlag 事务开关.
     */
    public UnzipContentProvider(IOpenable openable,ThreadLocal<Boolean> transactionFlag) {
        this.openable = openable;
        pendingRows=new HashMap<>();
        this.transactionFlag = transactionFlag;
    }

    /**
     * 查询指定URI对应的数据.
     *
     * @param matchResult URI匹配.
     * @param contentResolver 内容解析.
     * @param db 数据库.
     * @param uri 查询路径.
     * @param columns 查询的列.
     * @param selection 选择条件.
     * @param selectionArgs 查询条件.
     * @param orderBy 排序.
     * @return 查询的游标.
     */
    @Override
    public Cursor query(int matchResult, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor cursor;
        switch (matchResult) {

            case 3001: {
                // columns must be non-null because MatrixCursor needs its column names. The cursor
                // is created before the lookup, so a missing key still returns an empty cursor
                // rather than null.
                cursor = new MatrixCursor(columns);
                String server_path2 = UnzipFileUris.getServerPath2(uri);

                synchronized (pendingRows) {
                    // 没有缓存的行时直接返回空游标，不设置通知URI
                    if(!pendingRows.containsKey(server_path2)){
                        break;
                    }
                    // Filling happens while the lock is held, so a concurrent insert or delete for
                    // the same path cannot change the list during the copy.
                    ArrayList<ContentValues> contentValuesArrayList=pendingRows.get(server_path2);
                    fillCursor(columns,(MatrixCursor)cursor,contentValuesArrayList);
                }
                // Observers of this URI can only be notified through this notification URI, and
                // nothing in this class calls notifyChange itself.
                cursor.setNotificationUri(contentResolver, uri);
                break;

            }
            default: {
                // Query cannot be supported, abort
                cursor = null;
                break;
            }
        }

        return cursor;
    }


    /**
     * 填充查询的Cursor.
     */
    private void fillCursor(String[] columns, MatrixCursor cursor, ArrayList<ContentValues> contentValuesArrayListList) {
        Iterator iterator = contentValuesArrayListList.iterator();
        int rowId = 0;
        while (iterator.hasNext()) {
            ContentValues currentValues = (ContentValues) iterator.next();
            MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
            rowId++;

            for (String column : columns) {
                if ("fid".equals(column) //
                        || "s3_handle".equals(column) //
                        || "file_md5".equals(column) //
                        || "parent_path".equals(column) //
                        || "file_name".equals(column) //
                        || "server_path".equals(column)) { //

                    // A key that is present with a null value is still added through getAsString,
                    // so the stored null stays null instead of becoming an empty string.
                    if (currentValues.containsKey(column)) {
                        rowBuilder.add(currentValues.getAsString(column));
                        continue;
                    }
                    rowBuilder.add("");
                    continue;
                }

                if ("file_category".equals(column) //
                        || "state".equals(column) //
                        || "file_property".equals(column)) { //

                    if (currentValues.containsKey(column)) {
                        // getAsInteger also accepts numeric strings, so a stored "3" gives 3.
                        rowBuilder.add(currentValues.getAsInteger(column));
                        continue;
                    }
                    rowBuilder.add(0);
                    continue;
                }

                if ("file_size".equals(column) //
                        || "server_ctime".equals(column) //
                        || "server_mtime".equals(column) //
                        || "client_ctime".equals(column) //
                        || "client_mtime".equals(column)) { //

                    if (currentValues.containsKey(column)) {
                        rowBuilder.add(currentValues.getAsLong(column));
                        continue;
                    }
                    rowBuilder.add(0L);
                    continue;
                }

                if ("isdir".equals(column)) {
                    if (currentValues.containsKey(column)) {
                        int b = currentValues.getAsBoolean(column) ? 1 : 0;
                        rowBuilder.add(b);
                        continue;
                    }
                    rowBuilder.add(0);
                    continue;
                }

                if ("_id".equals(column)) {
                    // The id is the row's 1-based position in this cursor, so each row has its own id.
                    rowBuilder.add(rowId);
                    continue;
                }
            }
        }
    }

    /**
     * 更新指定URI对应的数据.
     *
     * @param matchResult URI匹配.
     * @param contentResolver 内容解析.
     * @param db 数据库.
     * @param uri 查询路径.
     * @param values 更新的值.
     * @param selection 选择条件.
     * @param selectionArgs 查询条件.
     * @return 更新的条数.
     */
    @Override
    public int update(int matchResult, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 0 whether or not db is present, since no match code is handled.
        if (db == null) {
            return 0;
        }

        switch (matchResult) {
            default: {
                return 0;
            }
        }
    }

    /**
     * 插入数据.
     *
     * @param matchResult URI匹配.
     * @param contentResolver 内容解析.
     * @param db 数据库.
     * @param uri 查询路径.
     * @param values 插入的值.
     * @return 插入的URI.
     */
    @Override
    public Uri insert(int matchResult,ContentResolver contentResolver, SQLiteDatabase db, Uri uri, ContentValues values) {
        // A null db makes insert return null without storing anything, even though rows go to the
        // map and not to the database.
        if (db == null) {
            return null;
        }

        switch (matchResult) {
            case 3001: {
                String server_path2 = UnzipFileUris.getServerPath2(uri);
                synchronized (pendingRows) {
                    // The first insert for a parent path creates its list and later inserts append
                    // to it, so inserting the same values twice gives two cursor rows.
                    if(!pendingRows.containsKey(server_path2)){
                        pendingRows.put(server_path2,new ArrayList<ContentValues>());
                    }
                    pendingRows.get(server_path2).add(values);
                }

                // Returns a URI from FilesContract built from the row's server_path and the bduss
                // decoded from the request URI.
                return FilesContract.getServerPathUri(values.getAsString("server_path"), UnzipContract.getBduss(uri));
            }
            default: {
                return null;
            }
        }
    }

    /**
     * 删除某个URI对应的数据.
     *
     * @param matchResult URI匹配.
     * @param contentResolver 内容解析.
     * @param db 数据库.
     * @param uri 查询路径.
     * @param selection 选择条件.
     * @param selectionArgs 查询条件.
     * @return 删除的个数.
     */
    @Override
    public int delete(int matchResult, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        // A null db returns -1, which differs from the 0 returned for an unhandled match.
        if (db == null) {
            return -1;
        }

        switch (matchResult) {

            case 3001: {
                // Drops every row stored under this parent path in one step; the method reports 1
                // even when no rows were stored.
                String server_path2 = UnzipFileUris.getServerPath2(uri);
                synchronized (pendingRows) {
                    if(pendingRows.containsKey(server_path2)){
                        pendingRows.remove(server_path2);
                    }
                }
                return 1;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * 插入List操作.
     *
     * @param matchResult URI匹配.
     * @param contentResolver 内容解析.
     * @param db 数据库.
     * @param uri 查询路径.
     * @param values 插入的值.
     * @return 插入的数量.
     */
    @Override
    public int bulkInsert(int matchResult, ContentResolver contentResolver, SQLiteDatabase db, Uri uri, ContentValues[] values) {
        return 0;
    }

    /**
     * 通知改变.
     */
    @Override
    public void notifyChanged(int matchResult, ContentResolver contentResolver, Uri fileUri, ContentValues newValues) {

    }

    /**
     * 通知插入.
     */
    @Override
    public void notifyInserted(int matchResult, ContentResolver contentResolver, Uri destUri, ContentValues newValues) {

    }

    /**
     * 通知删除.
     */
    @Override
    public void notifyUriChanged(int matchResult, ContentResolver contentResolver, Uri uri) {

    }

    /**
     * 当前URI匹配针对的数据库帮助类.
     */
    @Override
    public BaseDatabaseHelper openDatabase() {
        // This is the only use of openable; the provider's own rows never touch this database.
        return this.openable.openDatabase();
    }

    /**
     * 是否启动.
     */
    @Override
    public boolean isEnabled(int matchResult) {
        return false;
    }
}
