package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Adds the table of the entries a forced directory refresh has seen, against which the stale
 * rows of the directory are removed.
 */
class DatabaseVersion4Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version4", "upgradeToVerFour");
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS refresh_directory_files ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "fid TEXT not null,"
                    + "server_path TEXT not null,"
                    + "parent_path TEXT not null,"
                    + "UNIQUE(server_path) ON CONFLICT REPLACE)");
        } catch (Exception e) {
            Logger.error("Version4", "upgradeToVerFour", e);
        }
    }
}
