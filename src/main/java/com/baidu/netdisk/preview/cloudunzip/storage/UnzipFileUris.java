/*
 * Builds and parses unzip_files URIs whose single extra segment carries a parent path and whose
 * query carries the bduss.
 */
package com.baidu.netdisk.preview.cloudunzip.storage;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.FilesContract;
import com.baidu.netdisk.kernel.media.PathUtils;

/**
 * 云解压文件的Uri管理
 */
public class UnzipFileUris extends FilesContract {
    /**
     * 表unzip_files的位置.
     */
    private static final Uri filesUri = UnzipContract.CONTENT_URI.buildUpon()
            .appendPath("unzip_files").build();

    public static Uri buildUri(String parentPath, String bduss) {
        // Adds a trailing separator if it is missing, so both spellings of a parent path share one
        // key. Encoding twice keeps the separators inside one segment.
        if (!parentPath.endsWith(PathUtils.SEPARATOR))
            parentPath = parentPath + PathUtils.SEPARATOR;
        return filesUri.buildUpon().appendPath(Uri.encode(parentPath))
                .appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static String getServerPath2(Uri uri) {
        // Segment 0 is unzip_files. Segment 1 is decoded once by getPathSegments and once more
        // here, which undoes both encodings.
        return Uri.decode(uri.getPathSegments().get(1));
    }
}
