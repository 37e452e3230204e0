package com.baidu.netdisk.kernel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;

/**
 * Queries on the device's media store.
 */
public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * File paths of the images added to the media store within the last withinMillis
     * milliseconds, newest first. For example 3 * 60 * 1000 gives the photos of the last three
     * minutes. Never null; empty when there are none or the query fails.
     */
    public static ArrayList<String> getRecentImagePaths(Context context, long withinMillis) {
        ArrayList<String> paths = new ArrayList<String>();
        // DATE_ADDED is stored in seconds.
        long sinceSeconds = (System.currentTimeMillis() - withinMillis) / 1000;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media.DATA },
                    MediaStore.Images.Media.DATE_ADDED + ">=?",
                    new String[] { String.valueOf(sinceSeconds) },
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (path != null) {
                        paths.add(path);
                    }
                }
            }
        } catch (RuntimeException e) {
            // The provider may be missing or refuse the query without storage permission.
            Logger.warn(TAG, "query recent images failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }
}
