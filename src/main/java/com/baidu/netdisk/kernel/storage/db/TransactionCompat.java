package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public final class TransactionCompat {

    private TransactionCompat() {
    }

    /**
     * beginTransactionNonExclusive came with API 11; before it, only the exclusive begin exists.
     */
    public static boolean supportsNonExclusive(SQLiteDatabase db) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
