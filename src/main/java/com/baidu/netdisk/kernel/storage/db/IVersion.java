/*
 * One upgrade action on a SQLiteDatabase; UpgradeStep chains several.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public interface IVersion {

    void upgrade(SQLiteDatabase db);

}
