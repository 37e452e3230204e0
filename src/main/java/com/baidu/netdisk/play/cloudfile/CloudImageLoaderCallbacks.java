/*
 * Drives the two-stage timeline load for CloudImageFragment. onCreateLoader builds a throttled
 * TimelineCursorLoader, using whichever URIs the fragment's mIsLoadCache flag selects. Each result
 * swaps the cluster and files cursor pair into the adapter and may end the loading state. A result
 * from the cache loader (id 2) starts the server loader. A result from the server loader destroys
 * the cache loader and broadcasts that the data set changed.
 */
package com.baidu.netdisk.play.cloudfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;
import android.view.View;

import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * Handle the loader manager's callback method.
 * 
 */
class CloudImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> {

    final CloudImageFragment fragment;

    CloudImageLoaderCallbacks(CloudImageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFinished(final Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
        handleLoadResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Pair<Cursor, Cursor>> loader) {}

    @Override
    public Loader<Pair<Cursor, Cursor>> onCreateLoader(int id, Bundle bundle) {
        final TimelineCursorLoader cursorLoader = fragment.buildClusterLoader();
        // Reloads caused by content changes are spaced at least 100 ms apart.
        cursorLoader.setUpdateThrottle(100L);
        return cursorLoader;
    }

    public void handleLoadResult(final Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
        // A null pair changes nothing: the adapter, the load state and the loaders are all left as
        // they are.
        if (data == null) {
            return;
        }
        if (fragment.isFirstDiffFinished()) {
            fragment.mTimelineDiffingTip.setVisibility(View.GONE);
        }

        Cursor consistTable = data.first;
        Cursor oneDayTable = data.second;
        if (consistTable != null && oneDayTable != null) {
            // The adapter receives the pair (cluster cursor, files cursor) only when both queries
            // returned a cursor.
            fragment.mImageAdapter.swapCursor(data);
            // an empty result of the cache loader (id 2) does not end the loading state
            if (ConfigManager.getInstance().getBoolean("has_diffed_cloud_image_success") && (oneDayTable.getCount() != 0 || loader.getId() != 2)) {
                // Example: the cache loader returns 0 files and is skipped, so loading continues.
                // The server loader then returns 0 files and calls stopLoading(0), which shows the
                // empty or login view.
                fragment.stopLoading(oneDayTable.getCount());
            }
        }

        // Each cache delivery asks for the server loader; once it exists, initLoader reuses it.
        if (loader.getId() == 2) {
            fragment.initTimelineLoader();
        } else {
            final LoaderManager loaderManager = fragment.getLoaderManager();
            loaderManager.destroyLoader(2);

            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(fragment.getContext());
            final Intent intent = new Intent(CloudImageFragment.ACTION_CLOUD_IMAGE_DATA_SET_CHANGED);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

}
