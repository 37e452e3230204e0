package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Adds the indexes the file lists sort and filter by (name, time, category, directory flag)
 * in place of those version 16 dropped.
 */
class DatabaseVersion22Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version22", "upgradeToVer 22");
        try {
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_NAME ON cachefilelist(file_name)");
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_SERVER_MTIME ON cachefilelist(server_mtime)");
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_CATEGORY ON cachefilelist(file_category)");
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_IS_DIRECTORY ON cachefilelist(isdir)");
        } catch (Exception e) {
            Logger.error("Version22", "upgradeToVer 22", e);
        }
    }
}
