package com.baidu.netdisk.kernel.storage.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A provider over one database helper. applyBatch runs a batch in one transaction and, instead of
 * a notification per row, notifies each URI of the batch once when it has committed.
 */
public abstract class BaseContentProvider extends ContentProvider implements IOpenable {

    /**
     * True on a thread while it runs a batch. Subclasses, and the module providers they hand it to,
     * send no change notification while it is set.
     */
    protected final ThreadLocal<Boolean> batchFlag = new ProviderThreadLocal(this);

    /**
     * Null while the database cannot be opened.
     */
    @Override
    public abstract BaseDatabaseHelper openDatabase();

    public abstract void notifyInsert(Uri uri, ContentValues values);

    public abstract void notifyUpdate(Uri uri, ContentValues values);

    public abstract void notifyDelete(Uri uri);

    /**
     * Called before each operation of a batch, inside its transaction. Throwing stops the batch,
     * and the operations done so far are rolled back unless this marked the transaction
     * successful.
     */
    protected void checkAccount(SQLiteDatabase db, Uri uri) throws OperationApplicationException {
    }

    /**
     * Whether a batch holding this URI runs in a transaction. If any URI of the batch says no, the
     * whole batch runs without one.
     */
    protected boolean needTransaction(SQLiteDatabase db, Uri uri) {
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final BaseDatabaseHelper helper = openDatabase();
        if (helper == null) {
            throw new OperationApplicationException("database is not available");
        }
        final SQLiteDatabase db = helper.getWritableDatabase();
        final int count = operations.size();
        final ContentProviderResult[] results = new ContentProviderResult[count];

        boolean transaction = true;
        for (ContentProviderOperation operation : operations) {
            if (!needTransaction(db, operation.getUri())) {
                transaction = false;
                break;
            }
        }

        if (transaction) {
            db.beginTransaction();
        }
        batchFlag.set(true);
        try {
            for (int i = 0; i < count; i++) {
                final ContentProviderOperation operation = operations.get(i);
                checkAccount(db, operation.getUri());
                results[i] = operation.apply(this, results, i);
            }
            if (transaction && db.inTransaction()) {
                db.setTransactionSuccessful();
            }
        } finally {
            batchFlag.set(false);
            if (transaction && db.inTransaction()) {
                db.endTransaction();
            }
        }

        // Reached only when every operation went through.
        final LinkedHashSet<Uri> changed = new LinkedHashSet<Uri>();
        for (ContentProviderOperation operation : operations) {
            changed.add(operation.getUri());
        }
        final ContentResolver resolver = getContext().getContentResolver();
        for (Uri uri : changed) {
            resolver.notifyChange(uri, null, false);
        }
        return results;
    }
}
