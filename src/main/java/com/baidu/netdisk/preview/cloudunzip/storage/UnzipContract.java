/*
 * Holds the bare content URI for the shared authority. getBduss decodes the bduss parameter twice,
 * to match the extra encoding that UnzipFileUris applies.
 */
package com.baidu.netdisk.preview.cloudunzip.storage;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

public class UnzipContract implements BaseContract {

    /**
     * 基础内容URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + BaseContract.AUTHORITY);

    static String getBduss(Uri uri) {
        return Uri.decode(uri.getQueryParameter("bduss"));
    }

}
