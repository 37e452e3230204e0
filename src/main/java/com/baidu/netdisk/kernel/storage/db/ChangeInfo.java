/*
 * Holds one change as a URI, an int type and its values in final fields; toString renders them as
 * [uri=...,type=...,values=...].
 */
package com.baidu.netdisk.kernel.storage.db;

import android.content.ContentValues;
import android.net.Uri;

final class ChangeInfo {

    final Uri uri;
    final int type;
    final ContentValues values;

    ChangeInfo(Uri uri, int type, ContentValues values) {
        this.uri = uri;
        this.type = type;
        this.values = values;
    }

    @Override
    public String toString() {
        return "[uri=" + uri + ",type=" + type + ",values=" + values + "]";
    }

}
