/*
 * Serves the account table to content resolvers. Each URI is matched to one of three codes and
 * turned into a SelectionBuilder on table info with a fixed filter, and the caller's selection is
 * added on top. Queries accept only the uid and current-login URIs, while updates and deletes also
 * accept the bare authority, which covers every row. Insert ignores the URI shape and always
 * writes to info. Each write that changes rows notifies observers on the URI it was called with,
 * unless batchFlag is set.
 */
package com.baidu.netdisk.account.storage;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.baidu.netdisk.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;

public class AccountProvider extends BaseContentProvider {
    private static final int ACCOUNT_BY_ACCOUNT_UID = 101;
    private static final int ACCOUNT_CURRENT_LOGIN = 102;
    private static final int ACCOUNT_LIST = 100;
    /**
     * UriMatcher(-1) makes unmatched URIs return -1, which every switch here sends to its default
     * case and an UnsupportedOperationException.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private AccountDatabaseHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(-1);
        String contentAuthority = AccountContract.AUTHORITY;

        // A null path registers the bare authority as the list URI.
        uriMatcher.addURI(contentAuthority, null, ACCOUNT_LIST);
        // The exact login segment is registered before the wildcard, so the login URI maps to the
        // current-login code instead of being read as a uid.
        uriMatcher.addURI(contentAuthority, "login", ACCOUNT_CURRENT_LOGIN);
        // The wildcard matches any single path segment, which is then read as the account uid;
        // deeper paths match nothing.
        uriMatcher.addURI(contentAuthority, "*", ACCOUNT_BY_ACCOUNT_UID);

        return uriMatcher;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AccountDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        final int matchedUri = URI_MATCHER.match(uri);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The URI's own filter is applied first, and the caller's selection is added to it.
        SelectionBuilder builder = buildQuery(uri, matchedUri);
        builder = builder.where(selection, selectionArgs);

        Cursor c = builder.query(db, projection, sortOrder);

        // 只要调用query，如果cursor不是null，就去读取数据
        if (c != null) {
            // Forces the query to run here, inside the provider call, rather than at the caller's
            // first access.
            c.getCount();
            // Registers the cursor so that notifyChange on this URI tells it the data changed.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * Mapping used only by query. Unlike buildSelection it has no case for the list URI, so
     * querying the bare authority throws.
     */
    private SelectionBuilder buildQuery(Uri uri, int matchedUri) {
        SelectionBuilder builder = new SelectionBuilder();

        switch (matchedUri) {
            case ACCOUNT_BY_ACCOUNT_UID:
                String accountUid = AccountUris.getUidFromUri(uri);
                builder = builder.table("info")
                        .where("account_uid=?", new String[] {accountUid});
                break;
            case ACCOUNT_CURRENT_LOGIN:
                builder = builder.table("info")
                        .where("is_current_login=?",
                                new String[] {String.valueOf(1)});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return builder;
    }

    /**
     * The list URI reports a directory type; the uid and login URIs report an item type.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (URI_MATCHER.match(uri)) {
            case ACCOUNT_LIST:
                type = "vnd.android.cursor.dir/vnd.netdisk.account.info";
                break;
            case ACCOUNT_BY_ACCOUNT_UID:
                type = "vnd.android.cursor.item/vnd.netdisk.account.info";
                break;
            case ACCOUNT_CURRENT_LOGIN:
                type = "vnd.android.cursor.item/vnd.netdisk.account.info";
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedUri = null;
        long _id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // insertOrThrow raises SQLException instead of returning -1, for example for a second row
        // with an existing account_uid.
        _id = db.insertOrThrow("info", null, values);
        if (_id > 0) {
            notifyInsert(uri, values);
            // The returned URI is built from the inserted account_uid, not from the URI passed in.
            insertedUri = AccountUris.buildAccountUri(values.getAsString("account_uid"));
        }
        return insertedUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected = 0;

        // For the bare authority no filter is added, so a null selection deletes every row.
        SelectionBuilder q = buildSelection(uri);
        q = q.where(selection, selectionArgs);

        affected = q.delete(db);
        if (affected > 0) {
            notifyDelete(uri);
        }
        return affected;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int affected;

        SelectionBuilder q = buildSelection(uri);
        q = q.where(selection, selectionArgs);
        // Example: the login URI with is_current_login=0 sets that column only on rows where it is
        // 1, and the notification goes to the login URI.
        affected = q.update(db, values);

        if (affected > 0) {
            notifyUpdate(uri, values);
        }

        return affected;
    }

    @Override
    protected void checkAccount(SQLiteDatabase db, Uri uri) {
    }

    @Override
    protected boolean needTransaction(SQLiteDatabase db, Uri uri) {
        return true;
    }

    /**
     * Mapping for update and delete; unlike buildQuery it accepts the list URI, which targets the
     * whole table.
     */
    private SelectionBuilder buildSelection(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();

        switch (URI_MATCHER.match(uri)) {
            case ACCOUNT_LIST:
                builder = builder.table("info");
                break;
            case ACCOUNT_BY_ACCOUNT_UID:
                String accountUid = AccountUris.getUidFromUri(uri);
                builder = builder.table("info")
                        .where("account_uid=?", new String[] {accountUid});
                break;
            case ACCOUNT_CURRENT_LOGIN:
                builder = builder.table("info")
                        .where("is_current_login=?",
                                new String[] {String.valueOf(1)});
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return builder;
    }

    @Override
    public BaseDatabaseHelper openDatabase() {
        return dbHelper;
    }

    @Override
    public void notifyInsert(Uri uri, ContentValues values) {
        notifyChange(uri);
    }

    @Override
    public void notifyUpdate(Uri uri, ContentValues values) {
        notifyChange(uri);
    }

    @Override
    public void notifyDelete(Uri uri) {
        notifyChange(uri);
    }

    /**
     * Sends nothing while batchFlag is set. Passes false so the change is not synced to the
     * network.
     */
    private void notifyChange(Uri uri) {
        if (!batchFlag.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }
}
