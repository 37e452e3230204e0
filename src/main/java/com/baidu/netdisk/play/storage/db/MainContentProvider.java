/*
 * Serves the per-account file list database through content URIs. A 'pid' query answers with this
 * process's id, an update on 'databases' closes the database, and every other URI is passed to
 * UriRouter, which chooses a module provider by path. Each call reads the bduss query parameter
 * and opens the database only when it is empty or equals the logged-in bduss; otherwise the router
 * gets a null database. The helper is created lazily under a shared lock and dropped by
 * closeDatabase. applyBatch runs its operations in one transaction and fails if the login no
 * longer matches.
 */
package com.baidu.netdisk.play.storage.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.BaseContentProvider;
import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;

import java.util.ArrayList;

public class MainContentProvider extends BaseContentProvider {
    private static final String TAG = "MainContentProvider";

    /**
     * Built once in the static block and shared by all instances; it knows 'databases', 'pid' and
     * every module path.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Match code for the 'databases' path; an update on it closes the database instead of writing
     * rows.
     */
    private static final int DATABASES = 100;

    /**
     * Match code for the 'pid' path, which query answers without any database.
     */
    private static final int PID = 200;

    static {
        uriMatcher = buildUriMatcher();
    }

    /**
     * Lazily built helper for the logged-in uid; volatile because openDatabase reads it outside
     * the lock, and closeDatabase resets it to null.
     */
    private volatile FileListDatabase databaseHelper;

    private UriRouter uriRouter;

    /**
     * Static, so every instance in the process uses the same lock while each keeps its own helper.
     */
    private static final Object lock = new Object();

    public MainContentProvider() {
        super();
        // batchFlag comes from BaseContentProvider and is handed to every module provider the
        // router creates.
        uriRouter = new UriRouter(this, batchFlag);
    }


    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = MainContract.AUTHORITY;

        // The two local paths are registered first, then each module adds its own through
        // UriRouter.registerUris.
        matcher.addURI(authority, "databases", DATABASES);
        matcher.addURI(authority, "pid", PID);
        UriRouter.registerUris(authority, matcher);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here; the database is opened on first use through openDatabase.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case DATABASES:
                return "vnd.android.cursor.dir/vnd.netdisk.database";
            case PID:
                return "vnd.android.cursor.item/vnd.netdisk.pid";
            default:
                // Every other match goes to the router, whose getType returns null.
                return uriRouter.getType(match, uri);
        }

    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final int match = uriMatcher.match(uri);
        Cursor cursor;
        final String bduss = MainContract.getBduss(uri);
        // The pid answer skips the account check: one row with a single 'pid' column holding
        // Process.myPid().
        if (match == PID) {
            int pid = Process.myPid();
            MatrixCursor pidCursor = new MatrixCursor(new String[]{"pid"});
            cursor = pidCursor;
            pidCursor.newRow().add(pid);
        } else {
            // A failed account check does not stop the query; the router runs with a null
            // database.
            final BaseDatabaseHelper helper = getHelperForAccount(bduss);
            SQLiteDatabase database = null;
            if (helper != null) {
                database = helper.getReadableDatabase();
            }
            cursor = uriRouter.query(match, getContext().getContentResolver(), database, uri, projection, selection, selectionArgs, sortOrder);
        }

        return cursor;
    }

    /**
     * Returns the shared helper when bduss is empty, which counts as the current account, or when
     * it equals the logged-in bduss; a different bduss or a failed open gives null.
     */
    private BaseDatabaseHelper getHelperForAccount(String bduss) {
        final BaseDatabaseHelper helper;
        if (TextUtils.isEmpty(bduss) || bduss.equals(AccountUtils.getInstance().getBduss())) {
            BaseDatabaseHelper opened = openDatabase();
            if (opened == null) {
                Logger.error(TAG, "open helper is null");
                helper = null;
            } else {
                helper = opened;
            }
        } else {
            Logger.error(TAG, "account invalid " + bduss);
            helper = null;
        }
        return helper;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {

        // Write calls open a writable database under the same account rule as query.
        final String bduss = MainContract.getBduss(uri);
        final BaseDatabaseHelper helper = getHelperForAccount(bduss);
        SQLiteDatabase database = null;
        if (helper != null) {
            database = helper.getWritableDatabase();
        }

        // insert, bulkInsert and delete special-case no match code; each passes it straight to the
        // router.
        final int match = uriMatcher.match(uri);
        return uriRouter.insert(match, getContext().getContentResolver(), database, uri, values);
    }

    @Override
    public int bulkInsert(final Uri uri, final ContentValues[] valuesArray) {
        final String bduss = MainContract.getBduss(uri);
        final BaseDatabaseHelper helper = getHelperForAccount(bduss);
        SQLiteDatabase database = null;
        if (helper != null) {
            database = helper.getWritableDatabase();
        }
        final int match = uriMatcher.match(uri);
        return uriRouter.bulkInsert(match, getContext().getContentResolver(), database, uri, valuesArray);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final String bduss = MainContract.getBduss(uri);
        final BaseDatabaseHelper helper = getHelperForAccount(bduss);
        SQLiteDatabase database = null;
        if (helper != null) {
            database = helper.getWritableDatabase();
        }

        final int match = uriMatcher.match(uri);
        return uriRouter.delete(match, getContext().getContentResolver(), database, uri, selection, selectionArgs);
    }

    /**
     * Builds the helper only when both a uid and a bduss exist, using a double check under the
     * lock so concurrent callers create at most one. With no helper and an empty bduss it returns
     * null. An existing helper is returned even if bduss has since become empty, and an empty uid
     * always gives null.
     */
    @Override
    public BaseDatabaseHelper openDatabase() {
        final String uid = AccountUtils.getInstance().getUid();
        final BaseDatabaseHelper helper;
        if (TextUtils.isEmpty(uid)) {
            Logger.error(TAG, "userinfo is null");
            helper = null;
        } else {
            String bduss = AccountUtils.getInstance().getBduss();
            if ((databaseHelper == null) && !TextUtils.isEmpty(bduss)) {
                synchronized (lock) {
                    bduss = AccountUtils.getInstance().getBduss();
                    if ((databaseHelper == null) && !TextUtils.isEmpty(bduss)) {
                        // The file name comes from uid, while access checks elsewhere compare
                        // bduss.
                        databaseHelper = new FileListDatabase(getContext(), uid);
                    }
                }
            }
            synchronized (lock) {
                helper = databaseHelper;
            }
        }
        return helper;
    }


    /**
     * Clears the cloud file module's cached files, then closes and drops the helper so the next
     * openDatabase builds a new one for whichever uid is then logged in.
     */
    private void closeDatabase() {
        Logger.debug(TAG, "close database");
        uriRouter.close();
        synchronized (lock) {
            if (databaseHelper != null) {
                databaseHelper.close();
                databaseHelper = null;
            }
        }
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        final String bduss = MainContract.getBduss(uri);
        final BaseDatabaseHelper helper = getHelperForAccount(bduss);
        SQLiteDatabase database = null;
        if (helper != null) {
            database = helper.getWritableDatabase();
        }

        int updateNum = 0;
        int match = uriMatcher.match(uri);

        // A 'databases' update writes nothing: it closes the database, reports one changed row and
        // notifies observers of that URI. All other matches go to the router.
        switch (match) {
            case DATABASES: {
                closeDatabase();
                updateNum = 1;
                notifyUpdate(uri, values);
                break;
            }

            default:
                updateNum = uriRouter.update(match, getContext().getContentResolver(), database, uri, values, selection, selectionArgs);
                break;
        }
        return updateNum;
    }

    /**
     * With no database it just closes the helper. If nobody is logged in, or the URI names a
     * different bduss, it marks any open transaction successful, closes the database and throws.
     * For the 'databases' URI it ends any open transaction instead.
     */
    @Override
    protected void checkAccount(final SQLiteDatabase database, final Uri uri) throws OperationApplicationException {
        if (database == null) {
            closeDatabase();
        } else {
            final String bduss = MainContract.getBduss(uri);
            final String nowBduss = AccountUtils.getInstance().getBduss();
            if (TextUtils.isEmpty(nowBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(nowBduss))) {
                if (database.inTransaction()) {
                    database.setTransactionSuccessful();
                }
                closeDatabase();
                throw new OperationApplicationException("user is logout");
            } else if (uriMatcher.match(uri) == DATABASES) {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            }
        }
    }

    @Override
    protected boolean needTransaction(final SQLiteDatabase database, final Uri uri) {
        // Every URI but 'databases' runs in a transaction; the update on that one closes the
        // database.
        return uriMatcher.match(uri) != DATABASES;
    }

    @Override
    public void notifyInsert(final Uri uri, final ContentValues values) {
        // Each notify hook hands off to the module chosen by the URI; UriRouter shows which module
        // callback each one reaches.
        final int matchId = uriMatcher.match(uri);
        uriRouter.onInserted(matchId, getContext().getContentResolver(), uri, values);
    }

    @Override
    public void notifyUpdate(final Uri uri, final ContentValues values) {
        final int matchId = uriMatcher.match(uri);
        // 'databases' changes are broadcast here directly, with no observer excluded and no
        // network sync.
        if (matchId == DATABASES) {
            getContext().getContentResolver().notifyChange(uri, null, false);
        } else {
            uriRouter.onUpdated(matchId, getContext().getContentResolver(), uri, values);
        }
    }

    @Override
    public void notifyDelete(Uri uri) {
        final int matchId = uriMatcher.match(uri);
        uriRouter.onDeleted(matchId, getContext().getContentResolver(), uri);
    }

    /**
     * Synchronized on the provider, so batches from different threads run one at a time; with no
     * database it closes and returns an empty array.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final FileListDatabase db = (FileListDatabase) openDatabase();
        final ContentProviderResult[] results;
        if (db == null) {
            closeDatabase();
            results = new ContentProviderResult[0];
            return results;
        }
        int numOperations = operations.size();
        results = new ContentProviderResult[numOperations];

        final SQLiteDatabase database = db.getWritableDatabase();
        // One transaction covers the batch; each operation's apply calls back into this provider's
        // insert, update or delete.
        database.beginTransaction();
        Logger.debug(TAG, "apply Batch " + numOperations);

        try {
            boolean backPriority = false;
            for (int i = 0; i < numOperations; i++) {
                final ContentProviderOperation operation = operations.get(i);
                final Uri uri = operation.getUri();
                final String bduss = MainContract.getBduss(uri);
                final String nowBduss = AccountUtils.getInstance().getBduss();
                // Checked for each operation: if nobody is logged in or the URI's bduss differs,
                // the transaction is ended without being marked successful, the database is closed
                // and the batch fails.
                if (TextUtils.isEmpty(nowBduss) || (!TextUtils.isEmpty(bduss) && !bduss.equals(nowBduss))) {
                    try {
                        if (database.inTransaction()) {
                            database.endTransaction();
                        }
                    } catch (Exception e) {
                        Logger.info(TAG, "applyBatch", e);
                    } finally {
                        closeDatabase();
                    }
                    throw new OperationApplicationException("user is logout");
                }
                int match = uriMatcher.match(uri);
                // A 'databases' operation ends the open transaction before it runs, because its
                // update closes the database. The method then returns at once, so later operations
                // keep null results and no change is broadcast.
                if (match == DATABASES) {
                    try {
                        if (database.inTransaction()) {
                            database.endTransaction();
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "", e);
                    }
                    results[i] = operation.apply(this, results, i);
                    return results;
                }

                results[i] = operation.apply(this, results, i);
                if (operation.isYieldAllowed()) {
                    // from the 10th operation on, yield once with a longer delay
                    boolean needBackPriority = !backPriority && i >= 10;
                    long delayTime = needBackPriority ? 100L : 10L;
                    if (database.yieldIfContendedSafely(delayTime) && needBackPriority) {
                        backPriority = true;
                    }

                }
            }
            // Reached only when every operation ran without throwing.
            database.setTransactionSuccessful();
        } finally {
            // Ends the transaction on every exit, including exceptions; a failure while ending it
            // is logged, not rethrown.
            try {
                if (database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e) {
                Logger.warn(TAG, "", e);
            }
        }
        Logger.debug(TAG, "apply Batch end" + numOperations);
        ContentResolver resolver = getContext().getContentResolver();
        // At most one notification is sent: on the URI of the first operation whose module reports
        // its match as enabled.
        for (int i = 0; i < numOperations; i++) {
            ContentProviderOperation operation = operations.get(i);
            Uri uri = operation.getUri();
            int matchId = uriMatcher.match(uri);
            if (uriRouter.shouldNotify(matchId, uri)) {
                resolver.notifyChange(uri, null, false);
                break;
            }
        }
        return results;
    }
}
