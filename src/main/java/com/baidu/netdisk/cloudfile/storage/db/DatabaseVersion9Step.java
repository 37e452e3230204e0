package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Adds the triggers that keep the rows under a directory in step with it: deleting a directory
 * row deletes what is under it, and a moved or renamed directory takes its rows along.
 */
class DatabaseVersion9Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version9", "upgradeToVerNine");
        try {
            db.execSQL("DROP TRIGGER IF EXISTS directories_delete");
            db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON "
                    + "cachefilelist FOR EACH ROW BEGIN DELETE FROM "
                    + "cachefilelist WHERE old.isdir=1 AND parent_path LIKE "
                    + "old.server_path||'/%'; END;");
            db.execSQL("DROP TRIGGER IF EXISTS directories_move");
            db.execSQL("CREATE TRIGGER directories_move AFTER UPDATE ON cachefilelist"
                    + " BEGIN UPDATE cachefilelist"
                    + " SET server_path=new.server_path||substr(server_path,length(old.server_path)+1),"
                    + "parent_path=new.server_path||substr(parent_path,length(old.server_path)+1)"
                    + " WHERE old.isdir=1 AND old.server_path <> new.server_path AND "
                    + "parent_path LIKE old.server_path||'/%'; END;");
        } catch (Exception e) {
            Logger.error("Version9", "upgradeToVerNine", e);
        }
    }
}
