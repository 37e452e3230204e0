/*
 * Declares a provider contract whose insert, bulkInsert, query, update and delete calls get the
 * content resolver and database from the caller, each with a leading int argument. Notify methods
 * report a bare URI change, an insert with values or a change with values, and isEnabled answers
 * for an int. Because it extends IOpenable, each implementation also supplies its
 * BaseDatabaseHelper.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public interface IContentProvider extends IOpenable {

    int update(int contention, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values, 
            String where, String[] selectionArgs);

    int delete(int contention, ContentResolver resolver, SQLiteDatabase db, Uri uri, String selection,
            String[] selectionArgs);

    int bulkInsert(int contention, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues[] values);

    Cursor query(int protectionState, ContentResolver resolver, SQLiteDatabase db, Uri uri,
            String[] projection, String selection, String[] selectionArgs, String sortOrder);

    Uri insert(int contention, ContentResolver resolver, SQLiteDatabase db, Uri uri, ContentValues values);

    void notifyUriChanged(int n, ContentResolver resolver, Uri uri);
    
    void notifyChanged(int n, ContentResolver resolver, Uri uri,  ContentValues values);

    boolean isEnabled(int n);

    void notifyInserted(int n, ContentResolver resolver, Uri uri, ContentValues values);

}
