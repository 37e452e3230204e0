/*
 * Builds the 'databases' content URI for one account, carrying the bduss encoded as a query
 * parameter that MainContract.getBduss decodes again.
 */
package com.baidu.netdisk.play.storage.db;

import android.net.Uri;

public class DatabaseUris {

    private static final Uri databasesUri = MainContract.baseUri.buildUpon().appendPath("databases").build();

    static Uri buildDatabaseUri(String userinfo) {
        return databasesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(userinfo))
                .build();
    }

}
