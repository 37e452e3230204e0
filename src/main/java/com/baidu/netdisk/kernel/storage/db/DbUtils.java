package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public final class DbUtils {

    private DbUtils() {
    }

    /**
     * A null database counts as not open.
     */
    public static boolean isOpen(SQLiteDatabase db) {
        return db != null && db.isOpen();
    }
}
