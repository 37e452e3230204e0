/*
 * Upgrade step that creates the filemanager_tasks table; a failed statement is only logged.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Adds the table of the file manager tasks the server runs, one row per task.
 */
class DatabaseVersion5Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version5", "upgradeToVerFive");
        try {
            // UNIQUE(task_id) ON CONFLICT REPLACE lets a newer state of the same task be inserted
            // over its old row, keeping one row per task id.
            db.execSQL("CREATE TABLE IF NOT EXISTS filemanager_tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "task_id INTEGER," + "task_opera INTEGER,"
                    + "task_error INTEGER," + "task_status TEXT," + "total"
                    + " INTEGER," + "progress INTEGER,"
                    + "UNIQUE(task_id) ON CONFLICT REPLACE)");
        } catch (Exception e) {
            Logger.error("Version5", "upgradeToVerFive", e);
        }
    }
}
