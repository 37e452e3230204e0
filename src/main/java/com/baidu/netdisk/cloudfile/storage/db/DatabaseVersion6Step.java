/*
 * Upgrade step that creates file_manager_failed_list; a failed statement is logged and the step
 * still returns normally.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Adds the table of the files a file manager task could not handle, one row per task and source.
 */
class DatabaseVersion6Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version6", "upgradeToVerSix");
        try {
            // SQLite accepts BIG INTEGER and gives it integer affinity, since the type name
            // contains INT. The unique pair of task_id and from_file_path, with REPLACE, makes a
            // repeated report of the same source in one task overwrite its row.
            db.execSQL("CREATE TABLE IF NOT EXISTS file_manager_failed_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "task_id INTEGER," + "from_file_path TEXT,"
                    + "from_file_size INTEGER," + "from_file_ctime"
                    + " BIG INTEGER," + "from_file_isdir INTEGER,"
                    + "to_file_path TEXT," + "to_file_size INTEGER,"
                    + "to_file_ctime BIG INTEGER," + "to_file_isdir INTEGER,"
                    + "failed_type INTEGER," + "UNIQUE(task_id,from_file_path) ON CONFLICT REPLACE)");
        } catch (Exception e) {
            Logger.error("Version6", "upgradeToVerSix", e);
        }
    }
}
