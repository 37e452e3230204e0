/*
 * Builds the refresh_files URIs under the cloud file content URI, each carrying the encoded bduss
 * as a query parameter. Directory and directory-state URIs normalize the server path to end with
 * the separator, so "/a" and "/a/" map to the same URI. getDecodedPathSegment reads an encoded
 * path back out of such a URI.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.baidu.netdisk.kernel.media.PathUtils;

public class RefreshFilesUri implements BaseColumns, CloudFileContract.FilesColumns {

    private static final Uri refreshFilesUri = CloudFileContract.CONTENT_URI.buildUpon().appendPath("refresh_files")
            .build();

    public static Uri buildRefreshFilesUri(final String bduss) {
        return refreshFilesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    public static String getDecodedPathSegment(Uri uri) {
        // Returns the fourth path segment, decoded with Uri.decode to reverse the Uri.encode
        // applied when the URI was built.
        return Uri.decode(uri.getPathSegments().get(3));
    }

    public static Uri buildDirectoryUri(String serverPath, String bduss) {
        if (!serverPath.endsWith(PathUtils.SEPARATOR)) {
            serverPath = serverPath + PathUtils.SEPARATOR;
        }

        // Uri.encode also escapes the separators, so the whole server path sits in one segment
        // after "directory".
        return refreshFilesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(serverPath))
                .appendQueryParameter("bduss",Uri.encode(bduss)).build();
    }

    public static Uri buildDirectoryStateUri(String serverPath, String bduss) {
        if (!serverPath.endsWith(PathUtils.SEPARATOR)) {
            serverPath = serverPath + PathUtils.SEPARATOR;
        }

        // Same directory URI with a trailing "state" segment; updateRefreshing and
        // getRefreshingState use it for the state_is_refreshing flag.
        return refreshFilesUri.buildUpon().appendPath("directory").appendPath(Uri.encode(serverPath)).appendPath("state").appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
