/*
 * Holds the provider's root content URI and reads the account's bduss back out of a request URI.
 */
package com.baidu.netdisk.play.storage.db;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

public class MainContract implements BaseContract {

    public static final Uri baseUri = Uri.parse("content://" + MainContract.AUTHORITY);

    /**
     * Decodes once more after getQueryParameter's own decoding, which undoes the extra Uri.encode
     * in DatabaseUris.
     */
    static String getBduss(final Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

}
