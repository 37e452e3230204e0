/*
 * Loads a cluster summary cursor and a timeline files cursor together, returned as a Pair
 * (cluster, files). Files are sorted by date_taken, newest first. When notifying is on, a content
 * observer is registered on the cluster cursor, so changes there force a reload. setNotifiable
 * turns that on or off for the pair last delivered. The cursors that carry the observer are
 * recorded by hash code, so no cursor gets the observer twice.
 */
package com.baidu.netdisk.play.cloudfile;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;
import android.util.SparseIntArray;

import com.baidu.netdisk.cloudimage.storage.db.CloudImageContract;
import com.baidu.netdisk.kernel.storage.db.cursor.PairCursorLoader;

public class TimelineCursorLoader extends  PairCursorLoader {

		private static final String TAG = "TimelineCursorLoader";
		private Uri mTimelineClusterUri;
		private Uri mTimelineUri;
	    /**
	     * Observer that forces a reload when a registered cursor changes.
	     */
	    private final ForceLoadContentObserver mObserver;

	    /**
	     * cursor使用的内容监察者，可以控制是否通知数据刷新
	     */
	    private boolean mIsNotifiable;
	    private Pair<Cursor, Cursor> mCursorPair;

	    /**
	     * Key and value are both the cursor's hash code; a missing key reads as -1 in
	     * setNotifiable.
	     */
	    private final SparseIntArray mHashCodeCursorWithObserver;

	    /**
	     * This constructor leaves both URIs null.
	     */
	    public TimelineCursorLoader(final Context context) {
	        super(context);
	        mObserver = new ForceLoadContentObserver();
	        mHashCodeCursorWithObserver = new SparseIntArray();
	    }

	    public TimelineCursorLoader(final Context context, final Uri clusterUri , final Uri timelineUri) {
	        super(context);
	        mTimelineClusterUri = clusterUri;
	        mTimelineUri = timelineUri;
	        mObserver = new ForceLoadContentObserver();
	        mHashCodeCursorWithObserver = new SparseIntArray();
	    }

	    @Override
	    public Pair<Cursor, Cursor> loadInBackground() {
	        // The files query is the first element of the pair's partner; it uses the file
	        // projection, sorted newest first.
	        final Cursor projection = getContext().getContentResolver().query(mTimelineUri, CloudImageContract.CloudImageFileQuery.PROJECTION, null, null,
	                "date_taken DESC ");
	        final Cursor cursor = getContext().getContentResolver().query(mTimelineClusterUri, CloudImageContract.CloudImageFileSummaryQuery.PROJECTION, null, null, null);
	        // Only the cluster cursor gets the observer, and only when both queries returned a
	        // cursor.
	        if (mIsNotifiable && projection != null && cursor != null) {
	            cursor.registerContentObserver(mObserver);
	            final int hashCode = cursor.hashCode();
	            mHashCodeCursorWithObserver.put(hashCode, hashCode);
	        }
	        // The order is cluster first and files second, which CloudImageLoaderCallbacks reads
	        // as first and second.
	        return new Pair<Cursor, Cursor>(cursor, projection);
	    }

	    /**
	     * Keeps the pair handed out, so that setNotifiable acts on its cluster cursor.
	     */
	    @Override
	    public void deliverResult(Pair<Cursor, Cursor> data) {
	        // The pair is kept before delivery so setNotifiable can reach the current cluster
	        // cursor.
	        mCursorPair = data;
	        super.deliverResult(data);
	    }

	    @Override
	    protected void onReset() {
	        super.onReset();
	        mCursorPair = null;
	        mHashCodeCursorWithObserver.clear();
	    }

	    /**
	     * 设置加载器通知数据变化
	     * @param isNotifiable 设置是否要通知
	     */
	    public void setNotifiable(final boolean isNotifiable) {
	        mIsNotifiable = isNotifiable;
	        // Before the first delivery, this only records the flag; loadInBackground applies it
	        // later.
	        if (null == mCursorPair) {
	            return;
	        }
	        final Cursor cursor = mCursorPair.first;
	        if (cursor == null) {
	            return;
	        }
	        final int hashCode = cursor.hashCode();
	        if (isNotifiable) {
	            // The observer is registered only if this cursor's hash code is not yet recorded.
	            if (mHashCodeCursorWithObserver.get(hashCode, -1) == -1) {
	                cursor.registerContentObserver(mObserver);
	                mHashCodeCursorWithObserver.put(hashCode, hashCode);
	            }
	            // Turning notifying on also reloads at once, so changes missed while it was off
	            // are picked up.
	            forceLoad();
	        } else {
	            if (mHashCodeCursorWithObserver.get(hashCode, -1) != -1) {
	                cursor.unregisterContentObserver(mObserver);
	                mHashCodeCursorWithObserver.delete(hashCode);
	            }
	            // Turning notifying off removes the observer and cancels any load in progress.
	            cancelLoad();
	        }
	    }
}
