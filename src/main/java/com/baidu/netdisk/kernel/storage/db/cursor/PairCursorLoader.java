package com.baidu.netdisk.kernel.storage.db.cursor;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Pair;

/**
 * Loads two cursors together, as CursorLoader loads one: it keeps the last result, hands it again
 * on start, and closes cursors once they are replaced, cancelled or reset. A subclass does the
 * queries in loadInBackground.
 */
public abstract class PairCursorLoader extends AsyncTaskLoader<Pair<Cursor, Cursor>> {

    private Pair<Cursor, Cursor> pair;

    public PairCursorLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(Pair<Cursor, Cursor> data) {
        if (isReset()) {
            // Nobody will read it any more.
            close(data, null);
            return;
        }
        final Pair<Cursor, Cursor> old = pair;
        pair = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data) {
            close(old, data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (pair != null) {
            deliverResult(pair);
        }
        if (takeContentChanged() || pair == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Pair<Cursor, Cursor> data) {
        close(data, pair);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        close(pair, null);
        pair = null;
    }

    /**
     * Closes both cursors of data, except one that the kept pair still holds.
     */
    private static void close(Pair<Cursor, Cursor> data, Pair<Cursor, Cursor> kept) {
        if (data == null) {
            return;
        }
        close(data.first, kept);
        close(data.second, kept);
    }

    private static void close(Cursor cursor, Pair<Cursor, Cursor> kept) {
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        if (kept != null && (cursor == kept.first || cursor == kept.second)) {
            return;
        }
        cursor.close();
    }
}
