/*
 * Builds the content URIs the account provider matches: one per account, with the uid appended as
 * a path segment, and a fixed login URI for the rows currently logged in.
 */
package com.baidu.netdisk.account.storage;

import android.net.Uri;
import android.provider.BaseColumns;

public class AccountUris implements BaseColumns {
    public static Uri buildAccountUri(final String accountUid) {
        return AccountContract.CONTENT_URI.buildUpon().appendPath(accountUid).build();
    }

    static String getUidFromUri(final Uri uri) {
        // Reads the first path segment. It equals the uid added by buildAccountUri when the
        // content URI itself has no path segments.
        return uri.getPathSegments().get(0);
    }

    public static Uri buildLoginUri() {
        return AccountContract.CONTENT_URI.buildUpon().appendPath("login").build();
    }
}
