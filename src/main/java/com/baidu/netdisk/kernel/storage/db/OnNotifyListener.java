/*
 * Callback for database changes: a bare URI change, or an insert or update with values.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.content.ContentValues;
import android.net.Uri;

public interface OnNotifyListener {

    void onChange(Uri uri);

    void onInsert(Uri uri, ContentValues values);

    void onUpdate(Uri uri, ContentValues values);

}
