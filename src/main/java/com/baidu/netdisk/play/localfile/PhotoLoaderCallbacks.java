/*
 * Builds the image cursor query from the fragment's arguments and hands the loaded pair of cursors
 * to the fragment's adapter. onCreateLoader writes the selection string and its arguments into the
 * fragment, where the preview later reuses them. On delivery it shows the empty view, swaps
 * cursors and broadcasts ACTION_PHOTO_DATA_SET_CHANGED on the local broadcast manager.
 */
package com.baidu.netdisk.play.localfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netdisk.localfile.basecursorloader.PhotoCursorLoader;

/**
 * cursor loader callbacks implement for photo adapter cursor loader
 */
class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Pair<Cursor, Cursor>> {
    /**
     * The fragment is both the source of context and adapter and the place where the built
     * selection is stored.
     */
    final PhotoFragment fragment;

	PhotoLoaderCallbacks(PhotoFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public Loader<Pair<Cursor, Cursor>> onCreateLoader(int id, Bundle args) {

        String bucketId = null;
        int widthLimit = 0;
        int heightLimit = 0;
        if (args != null) {
            // These literal keys must match the extras written by PhotoFragment.newInstance; a
            // missing extra yields null or 0, which adds no filter.
            bucketId = args.getString("com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_BUCKET_ID");
            widthLimit = args.getInt("com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_WIDTH_LIMIT");
            heightLimit = args.getInt("com.baidu.netdisk.localfilesystem.p2plocalfile.ui.PhotoFragment.EXTRA_PHOTO_HEIGHT_LIMIT");
        }

        StringBuilder selection = new StringBuilder();
        if (!TextUtils.isEmpty(bucketId)) {
            selection.append(Media.BUCKET_ID).append("=?");
            // Only set here, so with no bucket id the fragment's arguments keep their earlier
            // value.
            fragment.mSelectionArgs = new String[] { bucketId };
        }
        // Width and height columns are used only on Jelly Bean and later; on older systems both
        // limits are skipped.
        if (widthLimit > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(Images.ImageColumns.WIDTH).append(">").append(widthLimit);
        }
        if (heightLimit > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(Images.ImageColumns.HEIGHT).append(">").append(heightLimit);
        }

        // Each clause is joined with AND, and the filter on an empty data path is always added.
        // With bucket "b", width limit 100 and height 0 on Jelly Bean, the result is bucket_id=?
        // AND width>100 AND _data<> ''.
        if (selection.length() > 0) {
            selection.append(" AND ");
        }
        selection.append(Media.DATA).append("<> ''");
        
        fragment.mSelection = selection.toString();
        
        String[] projection = {
                Images.Media._ID, Images.Media.DATA
        };

        // Matches PhotoFragment's preview sort so list and preview positions agree.
        String sortBy = Images.Media.DATE_TAKEN + " DESC";
        return new PhotoCursorLoader(fragment.getContext(), projection, fragment.mSelection, fragment.mSelectionArgs, sortBy);
	}

	@Override
	public void onLoadFinished(Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
        deliverResult(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Pair<Cursor, Cursor>> loader) {

	}

    /**
     * Shows the empty view or swaps the loaded cursors into the adapter, then broadcasts the change.
     */
	public void deliverResult(Loader<Pair<Cursor, Cursor>> loader, Pair<Cursor, Cursor> data) {
		// A null result shows the empty view and sends no broadcast. The adapter is swapped only
		// when both cursors exist; the picks, kept by path, stay. The broadcast goes out for
		// any non-null result, even if nothing was swapped.
		if (data == null) {
            fragment.showEmptyView();
        } else {
            Cursor videoCursor = data.first;
            Cursor imageCusor = data.second;
            // Each null or empty cursor calls showEmptyView on its own, so with both empty it is
            // called twice.
            if (videoCursor == null || videoCursor.getCount() == 0) {
                fragment.showEmptyView();
            }
            if (imageCusor == null || imageCusor.getCount() == 0) {
                fragment.showEmptyView();
            }

            if (null != videoCursor && null != imageCusor) {
                ((PhotoAdapter) fragment.mAdapter).swapCursor(data);
                fragment.selectAll(false);
            }

            LocalBroadcastManager.getInstance(fragment.getContext()).sendBroadcast(
                    new Intent(PhotoFragment.ACTION_PHOTO_DATA_SET_CHANGED));
        }
    }
}
