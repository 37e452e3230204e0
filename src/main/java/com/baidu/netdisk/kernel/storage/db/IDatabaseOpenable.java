/*
 * Lets a component create its schema and supply per-version upgrade steps.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDatabaseOpenable {
    
    void onCreate(SQLiteDatabase db);
    
    UpgradeStep getUpgradeStep(int version);

}
