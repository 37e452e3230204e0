package com.baidu.netdisk.kernel.storage.db.cursor;

import android.database.Cursor;

/**
 * Turns the row a cursor stands on into an object.
 */
public interface ICursorCreator<T> {

    /**
     * Reads the current row only and leaves the cursor where it is.
     */
    T createFormCursor(Cursor cursor);
}
