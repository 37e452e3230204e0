package com.baidu.netdisk.kernel.storage.db.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that also hands out its current row as an object, built by the given creator.
 */
public class ObjectCursor<T> extends CursorWrapper {

    private final ICursorCreator<T> creator;

    public ObjectCursor(Cursor cursor, ICursorCreator<T> creator) {
        super(cursor);
        this.creator = creator;
    }

    /**
     * Builds a new object from the current row on each call; null when the cursor stands before
     * the first row or after the last.
     */
    public T getObject() {
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }
        return creator.createFormCursor(this);
    }

    /**
     * The same as getObject.
     */
    public T getWrapper() {
        return getObject();
    }
}
