/*
 * Builds the search table URI under the cloud file content URI, scoped with the encoded bduss
 * query parameter that the helper's search inserts and clears use.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class SearchFilesUri implements BaseColumns, CloudFileContract.FilesColumns {

    private static final Uri searchFilesUri = CloudFileContract.CONTENT_URI.buildUpon().appendPath("search").build();

    public static Uri buildSearchUri(final String bduss) {
        return searchFilesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }
}
