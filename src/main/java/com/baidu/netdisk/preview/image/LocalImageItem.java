/*
 * Turns each cursor row into an item that holds the "_data" column as a file path. FACTORY serves
 * as the creator handed to ObjectCursor; createFormCursor forwards to createFromCursor, which
 * builds a new item for each row.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;

import java.io.File;

public class LocalImageItem implements ICursorCreator {
    public static final LocalImageItem FACTORY = new LocalImageItem();

    private String dataPath;

    @Override
    public Object createFormCursor(Cursor cursor) {
        return createFromCursor(cursor);
    }

    public LocalImageItem createFromCursor(Cursor cursor) {
        LocalImageItem item = new LocalImageItem();
        item.dataPath = cursor.getString(cursor.getColumnIndex("_data"));
        return item;
    }

    public File getFile() {
        return new File(dataPath);
    }
}
