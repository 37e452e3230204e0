/*
 * Creates and upgrades the SQLite schema for cloud-album files. One table template is filled in
 * twice, giving cloud_image_files and cloud_image_files_cache with identical columns. onCreate
 * builds both tables before their indexes, and getUpgradeStep maps an old schema version to the
 * upgrade step that covers it.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

public class CloudImageDatabase implements IDatabaseOpenable {

    /**
     * fs_id is unique with ON CONFLICT REPLACE. Inserting a row whose fs_id already exists deletes
     * the old row and inserts the new one under a new _id instead of failing.
     */
    private static final String TABLE_FILES_DEFINITION = "CREATE TABLE IF NOT EXISTS "
            + "%1$s("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "city TEXT,"
            + "country TEXT,"
            + "district TEXT,"
            + "province TEXT,"
            + "street TEXT,"
            + "day INTEGER NOT NULL DEFAULT 0,"
            + "month INTEGER NOT NULL DEFAULT 0,"
            + "year INTEGER NOT NULL DEFAULT 0,"
            + "latitude INTEGER NOT NULL DEFAULT 0,"
            + "longitude INTEGER NOT NULL DEFAULT 0,"
            + "date_taken INTEGER NOT NULL DEFAULT 0,"
            + "client_ctime INTEGER,"
            + "client_mtime INTEGER,"
            + "file_md5 TEXT,"
            + "state INTEGER NOT NULL DEFAULT 0,"
            + "file_name TEXT,"
            + "server_ctime INTEGER,"
            + "server_mtime INTEGER,"
            + "server_path TEXT,"
            + "file_size INTEGER,"
            + "fs_id TEXT NOT NULL,"
            + "UNIQUE(fs_id) ON CONFLICT REPLACE);";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables come first because the index statements that follow reference them.
        createFilesTable(db);
        createCacheTables(db);
        createIndexes(db);
        createServerPathIndex(db);
    }


    @Override
    public UpgradeStep getUpgradeStep(final int oldVersion) {
        // Up to version 14 gets UpgradeVersion14, 15 to 16 gets UpgradeVersion16, and 17 to 18
        // gets UpgradeVersion18; e.g. version 15 gets UpgradeVersion16. Above 18, no step is
        // returned.
        if (oldVersion <= 14) {
            return new UpgradeVersion14();
        } else if (oldVersion <= 16) {
            return new UpgradeVersion16();
        } else if (oldVersion <= 18) {
            return new UpgradeVersion18();
        }
        return null;
    }

    void createIndexes(SQLiteDatabase db) {
        // Plain CREATE INDEX without IF NOT EXISTS fails if the index already exists, so this must
        // run only once per database.
        db.execSQL("CREATE INDEX cloudimage_datetaken_index ON cloud_image_files(date_taken DESC)");
        db.execSQL("CREATE INDEX cloudimage_yearmonthday_index ON cloud_image_files(year DESC,month DESC,day DESC)");
    }

    void createFilesTable(SQLiteDatabase db) {
        createTable(db, "cloud_image_files");
    }

    private void createTable(SQLiteDatabase db, String tableName) {
        // %1$s is replaced by the table name; the rest of the definition is shared by both tables.
        db.execSQL(String.format(TABLE_FILES_DEFINITION, tableName));
    }

    void createCacheTables(SQLiteDatabase db) {
        createTable(db, "cloud_image_files_cache");
        createCacheIndex(db);
    }
    void createCacheIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX cloudimage_cache_datetaken_index ON cloud_image_files_cache(date_taken DESC)");
    }

    private void createServerPathIndex(SQLiteDatabase db) {
        try {
            // Unlike the other indexes, this one uses IF NOT EXISTS and logs any exception instead
            // of throwing, so a failure here does not abort onCreate.
            db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON cloud_image_files(server_path)");
        } catch (Exception e) {
            Logger.info("CloudImageDatabase","Exception",e);
        }
    }
}
