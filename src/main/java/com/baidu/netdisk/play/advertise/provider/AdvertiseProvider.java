/*
 * Serves the advertisement tables through a ContentProvider on AdvertiseContract.AUTHORITY.
 * URI_MATCHER turns each URI into a code. query builds a SelectionBuilder for that code, adds the
 * caller's selection and sets a notification URI. insert writes the values to the table the code
 * stands for, and delete removes rows from the advertises table. Every insert and delete ends in
 * notifyContentChanged, and every method relies on the helper that onCreate creates.
 */
package com.baidu.netdisk.play.advertise.provider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.SelectionBuilder;

public class AdvertiseProvider extends BaseContentProvider {

    /**
     * Built once at class load from the patterns in buildUriMatcher.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * Codes returned by URI_MATCHER. A URI that matches none of them yields UriMatcher.NO_MATCH
     * (-1), which the default branch of every switch below rejects with an exception.
     */
    private static final int ADVERTISES = 0;
    private static final int ADVERTISE = 1;
    private static final int ADVERTISE_VERSION = 2;
    private static final int EVENTS = 3;
    private static final int FLASH_IMAGES = 4;

    /**
     * Assigned in onCreate and used for every read and write.
     */
    private BaseDatabaseHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = AdvertiseContract.AUTHORITY;
        // A null path matches only the bare root URI.
        matcher.addURI(authority, null, ADVERTISES);
        // The second segment is the client version that getSupportVersionFromUri reads.
        matcher.addURI(authority, "support_version/*", ADVERTISE_VERSION);
        matcher.addURI(authority, "*/events", EVENTS);
        // Patterns differ in segment count, so <id> alone is ADVERTISE, while <id>/events and
        // <id>/flash_images are the two child lists.
        matcher.addURI(authority, "*", ADVERTISE);
        matcher.addURI(authority, "*/flash_images", FLASH_IMAGES);

        return matcher;
    }

    @Override
    public String getType(Uri uri) {

        // Asking for a MIME type throws for every URI.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The root URI and unknown URIs reach buildQuery's default branch and throw before any
        // query runs.
        final int match = URI_MATCHER.match(uri);
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The caller's selection is added on top of the conditions buildQuery has already set.
        final Cursor cursor = buildQuery(uri, match).where(selection, selectionArgs)
                .query(db, projection, sortOrder);
        if (null != cursor) {
            // Registers the URI so the notifyChange in notifyContentChanged makes observers of
            // this cursor reload.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertUri = null;
        switch (URI_MATCHER.match(uri)) {
            case ADVERTISES:
                dbHelper.getWritableDatabase().insert(AdvertiseContract.Advertises.TABLE_NAME, null, values);
                notifyInsert(uri, values);
                // The returned URI names the new row by the advertise_id found in values.
                insertUri = AdvertiseContract.Advertises
                        .buildAdvertiseUri(values.getAsString(AdvertiseContract.Advertises.ADVERTISE_ID));
                break;
            case ADVERTISE_VERSION:
                // Records one showing in advertises_shown. These rows feed the user_shown_count
                // subquery in buildQuery, so a row carrying an advertise_id and user_id removes
                // that advertisement from that user's support-version results.
                dbHelper.getWritableDatabase().insert("advertises_shown", null, values);
                notifyInsert(uri, values);
                insertUri = AdvertiseContract.Events.buildEventUri(values.getAsString("advertise_id"));
                break;
            case EVENTS:
                // The id from the URI overwrites any advertise_id already in values, so callers
                // need not set it. It also changes the caller's ContentValues object.
                values.put(AdvertiseContract.Events.ADVERTISE_ID, AdvertiseContract.Events.getAdvertiseIdFromUri(uri));
                dbHelper.getWritableDatabase().insert(AdvertiseContract.Events.TABLE_NAME, null, values);
                notifyInsert(uri, values);
                insertUri = AdvertiseContract.Events.buildEventUri(values.getAsString(AdvertiseContract.Events.EVENT_ID));
                break;

            case FLASH_IMAGES:
                // Unlike the events case, advertise_id must already be in values, because the
                // URI's id is not read.
                dbHelper.getWritableDatabase().insert(AdvertiseContract.FlashImages.TABLE_NAME, null, values);
                notifyInsert(uri, values);
                insertUri = AdvertiseContract.FlashImages
                        .buildFlashImagesUri(values.getAsString(AdvertiseContract.FlashImages.ADVERTISE_ID));
                break;
            default:
                // An ADVERTISE URI, meaning <id> alone, is rejected here as well.
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return insertUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows can't be changed through this provider.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only the root URI is accepted; any other URI throws before the database is opened.
        final SelectionBuilder deleteQuery = buildDeleteQuery(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int delete = deleteQuery.where(selection, selectionArgs).delete(db);
        // Notifies even when no row was deleted.
        notifyDelete(uri);
        return delete;
    }

    @Override
    public boolean onCreate() {
        // The helper is created here, before any query, insert or delete uses it.
        dbHelper = new AdvertiseDatabaseHelper(getContext());
        return true;
    }

    private SelectionBuilder buildQuery(Uri uri, int match) {
        // query adds the caller's selection to what this builder returns. ADVERTISES has no case
        // here, so the root URI can't be queried.
        final SelectionBuilder builder = new SelectionBuilder();
        final SelectionBuilder query;
        switch (match) {
            case ADVERTISE_VERSION:
                String supportVersion = AdvertiseContract.Advertises.getSupportVersionFromUri(uri);
                String userId = AdvertiseContract.Advertises.getUserIdFromUri(uri);
                // -1 when end_time is absent.
                long endTime = AdvertiseContract.Advertises.getEndTimeFromUri(uri);
                // 没有用户时展示次数固定为1，只查类型为2的广告；有用户时只查该用户未展示过的广告
                if (TextUtils.isEmpty(userId)) {
                    // For version 7.0 the LIKE pattern is %---7.0---%, so support_versions must
                    // contain 7.0 between triple dashes. A null support_versions matches every
                    // version, and a null end_time never expires.
                    query = builder.table(AdvertiseContract.Advertises.TABLE_NAME)
                            .map(AdvertiseContract.Advertises.USER_SHOWN_COUNT, "1")
                            .where(AdvertiseContract.Advertises.END_TIME + " IS NULL OR "
                                    + AdvertiseContract.Advertises.END_TIME + ">" + String.valueOf(endTime),
                                    new String[0])
                            .where(AdvertiseContract.Advertises.IS_SUBADVERTISE + "=?",
                                    new String[] { String.valueOf(0) })
                            .where(AdvertiseContract.Advertises.SUPPORT_VERSIONS + " IS NULL OR "
                                    + AdvertiseContract.Advertises.SUPPORT_VERSIONS + " LIKE ?",
                                    new String[] { "%---" + supportVersion + "---%" })
                            .where(AdvertiseContract.Advertises.TYPE + " IN (2)", new String[0]);
                } else {
                    // userId is escaped with sqlEscapeString and pasted over the single ? in the
                    // subquery, since map receives only an expression string; user u1 becomes
                    // 'u1'. No type filter applies in this branch.
                    query = builder.table(AdvertiseContract.Advertises.TABLE_NAME)
                            .map(AdvertiseContract.Advertises.USER_SHOWN_COUNT,
                                    "(SELECT COUNT(advertises_shown.advertise_id) FROM advertises_shown WHERE advertises_shown.advertise_id=advertises.advertise_id AND user_id=?)"
                                            .replace("?", DatabaseUtils.sqlEscapeString(userId)))
                            .where(AdvertiseContract.Advertises.END_TIME + " IS NULL OR "
                                    + AdvertiseContract.Advertises.END_TIME + ">" + String.valueOf(endTime),
                                    new String[0])
                            .where(AdvertiseContract.Advertises.IS_SUBADVERTISE + "=?",
                                    new String[] { String.valueOf(0) })
                            .where(AdvertiseContract.Advertises.SUPPORT_VERSIONS + " IS NULL OR "
                                    + AdvertiseContract.Advertises.SUPPORT_VERSIONS + " LIKE ?",
                                    new String[] { "%---" + supportVersion + "---%" })
                            .where(AdvertiseContract.Advertises.USER_SHOWN_COUNT + "=0", new String[0]);
                }
                break;
            case ADVERTISE:
                String advertiseId = AdvertiseContract.Advertises.getAdvertiseIdFromUri(uri);
                // Matches rows whose advertise_id equals the single path segment.
                query = builder.table(AdvertiseContract.Advertises.TABLE_NAME)
                        .where(AdvertiseContract.Advertises.ADVERTISE_ID + "=?", new String[] { advertiseId });
                break;
            case EVENTS:
                // Events and flash images are both filtered by the advertise id in segment 0 of
                // their URI.
                advertiseId = AdvertiseContract.Events.getAdvertiseIdFromUri(uri);
                query = builder.table(AdvertiseContract.Events.TABLE_NAME)
                        .where(AdvertiseContract.Events.ADVERTISE_ID + "=?", new String[] { advertiseId });
                break;
            case FLASH_IMAGES:
                advertiseId = AdvertiseContract.FlashImages.getAdvertiseIdFromUri(uri);
                query = builder.table(AdvertiseContract.FlashImages.TABLE_NAME)
                        .where(AdvertiseContract.FlashImages.ADVERTISE_ID + "=?", new String[] { advertiseId });
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return query;
    }

    private SelectionBuilder buildDeleteQuery(Uri uri) {
        final SelectionBuilder builder = new SelectionBuilder();
        switch (URI_MATCHER.match(uri)) {
            case ADVERTISES:
                // Only the table is set, so the caller's selection alone decides which advertises
                // rows go. Events and flash_images rows are not removed here.
                return builder.table(AdvertiseContract.Advertises.TABLE_NAME);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public BaseDatabaseHelper openDatabase() {
        // Gives the base class the same helper that onCreate assigned.
        return dbHelper;
    }

    @Override
    protected boolean needTransaction(SQLiteDatabase db, Uri uri) {
        // Reports true for every URI.
        return true;
    }

    /**
     * Does no account check for this provider.
     */
    @Override
    protected void checkAccount(SQLiteDatabase db, Uri uri) {
    }

    @Override
    public void notifyInsert(Uri uri, ContentValues values) {
        // Insert, update and delete all announce the URI they were called with, not a URI for the
        // changed row.
        notifyContentChanged(uri);
    }

    @Override
    public void notifyUpdate(Uri uri, ContentValues values) {
        notifyContentChanged(uri);
    }

    @Override
    public void notifyDelete(Uri uri) {
        notifyContentChanged(uri);
    }

    private void notifyContentChanged(Uri uri) {
        // While the inherited batchFlag is set, no change is announced. Passing false
        // means the change does not request a network sync.
        if (!batchFlag.get()) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        }
    }
}
