/*
 * Upgrade step that creates the cachefilelist table, unique on server_path, and three indexes.
 * Each statement uses IF NOT EXISTS, so running the step again changes nothing.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * Brings back the cloud file cache that version 2 dropped, with its lookup indexes. It starts
 * empty: the next diff fills it.
 */
class DatabaseVersion3Step extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version3", "upgradeToVerThree");
        try {
            // UNIQUE(server_path) ON CONFLICT REPLACE makes an insert for a path that is already
            // cached delete the old row and insert the new one. Listing the same file again
            // therefore replaces its row rather than adding a second one, and the AUTOINCREMENT
            // _id changes.
            db.execSQL("CREATE TABLE IF NOT EXISTS cachefilelist ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "fid TEXT not null,"
                    + "server_path TEXT not null,"
                    + "file_name TEXT not null,"
                    + "isdir INTEGER NOT NULL DEFAULT 0,"
                    + "state INTEGER NOT NULL DEFAULT 0,"
                    + "file_category INTEGER NOT NULL DEFAULT -1,"
                    + "file_property INTEGER NOT NULL DEFAULT -1,"
                    + "parent_path TEXT,"
                    + "blocklist TEXT,"
                    + "file_md5 TEXT,"
                    + "s3_handle TEXT,"
                    + "file_size INTEGER,"
                    + "server_ctime INTEGER,"
                    + "server_mtime INTEGER,"
                    + "client_ctime INTEGER,"
                    + "client_mtime INTEGER,"
                    + "UNIQUE(server_path) ON CONFLICT REPLACE)");
            db.execSQL("CREATE INDEX IF NOT EXISTS PARENT_PATH ON cachefilelist(parent_path)");
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_ID ON cachefilelist(fid)");
            db.execSQL("CREATE INDEX IF NOT EXISTS FILE_SERVER_PATH ON cachefilelist(server_path)");
        } catch (Exception e) {
            // The exception is logged, not rethrown, so doUpgrade returns normally even when a
            // statement fails.
            Logger.error("Version3", "upgradeToVerThree", e);
        }
    }
}
