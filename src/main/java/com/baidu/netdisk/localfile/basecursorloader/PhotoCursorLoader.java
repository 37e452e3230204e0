package com.baidu.netdisk.localfile.basecursorloader;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore.Images;
import android.util.Pair;

import com.baidu.netdisk.kernel.storage.db.cursor.PairCursorLoader;

import java.util.Calendar;

/**
 * Loads the local photos of the media store as one Pair: first is the cluster cursor (one row per
 * day: _count, year, month, day), second the photo cursor. The clusters follow the photo cursor's
 * order, so the counts added up give each day's first position in it.
 */
public class PhotoCursorLoader extends PairCursorLoader {

    private static final String[] CLUSTER_COLUMNS = {
            "_count", "year", "month", "day"
    };

    private final ForceLoadContentObserver mObserver;

    private final String[] mProjection;
    private final String mSelection;
    private final String[] mSelectionArgs;
    private final String mSortOrder;

    public PhotoCursorLoader(Context context, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        super(context);
        mObserver = new ForceLoadContentObserver();
        mProjection = withDateTaken(projection);
        mSelection = selection;
        mSelectionArgs = selectionArgs;
        mSortOrder = sortOrder;
    }

    @Override
    public Pair<Cursor, Cursor> loadInBackground() {
        Cursor photos = getContext().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, mProjection,
                mSelection, mSelectionArgs, mSortOrder);
        if (photos == null) {
            return null;
        }
        // A change in the media store loads both cursors again.
        photos.registerContentObserver(mObserver);
        return new Pair<Cursor, Cursor>(buildClusters(photos), photos);
    }

    /**
     * Groups consecutive photos taken on the same local day. A photo without date_taken gets a
     * cluster with empty year, month and day.
     */
    private static Cursor buildClusters(Cursor photos) {
        MatrixCursor clusters = new MatrixCursor(CLUSTER_COLUMNS);
        int dateColumn = photos.getColumnIndex(Images.Media.DATE_TAKEN);
        Calendar calendar = Calendar.getInstance();

        String[] current = null;
        int count = 0;
        photos.moveToPosition(-1);
        while (photos.moveToNext()) {
            String[] day = { null, null, null };
            if (!photos.isNull(dateColumn)) {
                calendar.setTimeInMillis(photos.getLong(dateColumn));
                day[0] = String.valueOf(calendar.get(Calendar.YEAR));
                day[1] = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                day[2] = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (current != null && !sameDay(current, day)) {
                clusters.addRow(new Object[] { count, current[0], current[1], current[2] });
                count = 0;
            }
            current = day;
            count++;
        }
        if (current != null) {
            clusters.addRow(new Object[] { count, current[0], current[1], current[2] });
        }
        photos.moveToPosition(-1);
        return clusters;
    }

    private static boolean sameDay(String[] a, String[] b) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == null ? b[i] != null : !a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * The clusters need date_taken; it is added to the caller's columns when missing.
     */
    private static String[] withDateTaken(String[] projection) {
        for (String column : projection) {
            if (Images.Media.DATE_TAKEN.equals(column)) {
                return projection;
            }
        }
        String[] columns = new String[projection.length + 1];
        System.arraycopy(projection, 0, columns, 0, projection.length);
        columns[projection.length] = Images.Media.DATE_TAKEN;
        return columns;
    }
}
