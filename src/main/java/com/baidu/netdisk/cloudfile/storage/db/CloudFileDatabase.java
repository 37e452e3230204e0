/*
 * Creates and upgrades the SQLite schema behind the cloud file cache. onCreate builds the cached
 * file list, the refresh directory list, the file manager task table and the failed list table,
 * then adds indexes and two triggers. The triggers keep a directory's descendants consistent when
 * the directory row is deleted or its path changes. Order matters: the indexes and triggers name
 * cachefilelist, so that table must exist before they are created. getUpgradeStep maps a target
 * version to its upgrade step object.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

public class CloudFileDatabase implements IDatabaseOpenable {

    public static interface Tables {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createCacheTable(db, "cachefilelist");
        createRefreshDirectoryTable(db);
        createFileManagerTaskTable(db);
        createFailedListTable(db);
        createIndexes(db);
        createDirectoriesDeleteTrigger(db);
        createDirectoriesMoveTrigger(db);
    }

    @Override
    public UpgradeStep getUpgradeStep(int version) {
        // Only versions 2, 3, 4, 5, 6, 9, 16 and 22 have a step. Any other version, such as 7,
        // falls through and returns null.
        switch (version) {
            case 2 : 
                return new UpgradeToVersion2();
            case 3 : 
                return new DatabaseVersion3Step();
            case 4 : 
                return new DatabaseVersion4Step();
            case 5 : 
                return new DatabaseVersion5Step();
            case 6:
                return new DatabaseVersion6Step();
            case 9 : 
                return new DatabaseVersion9Step();
            case 16 : 
                return new UpgradeToVersion16();
            case 22 :
                return new DatabaseVersion22Step();
                
        }
        return null;
    }

    private void createIndexes(SQLiteDatabase db) {
        // These are plain CREATE INDEX statements without IF NOT EXISTS, so they must run only
        // once per database, during onCreate. Running them again would fail because the index
        // names already exist.
        db.execSQL("CREATE INDEX PARENT_PATH ON cachefilelist(parent_path)");
        db.execSQL("CREATE INDEX FILE_ID ON cachefilelist(fid)");
        db.execSQL("CREATE INDEX FILE_SERVER_PATH ON cachefilelist(server_path)");
        db.execSQL("CREATE INDEX FILE_NAME ON cachefilelist(file_name)");
        db.execSQL("CREATE INDEX FILE_SERVER_MTIME ON cachefilelist(server_mtime)");
        db.execSQL("CREATE INDEX FILE_CATEGORY ON cachefilelist(file_category)");
        db.execSQL("CREATE INDEX FILE_IS_DIRECTORY ON cachefilelist(isdir)");
    }
    
    private void createFileManagerTaskTable(SQLiteDatabase db) {
        // ON CONFLICT REPLACE on task_id means that writing a row for an existing task id removes
        // the old row and inserts the new one. This keeps at most one row per task.
        String sql = "CREATE TABLE IF NOT EXISTS filemanager_tasks(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "task_id INTEGER," + "task_opera INTEGER,"
                + "task_error INTEGER," + "task_status TEXT," + "total"
                + " INTEGER," + "progress INTEGER,"
                + "UNIQUE(task_id) ON CONFLICT REPLACE)";
        Logger.debug("CloudFileDatabase", "createFileManagerTaskTable:" + sql);
        db.execSQL(sql);
    }
    
    private void createFailedListTable(SQLiteDatabase db) {
        // Keeps one row per pair of task id and source path; a repeated pair replaces the earlier
        // row. The BIG INTEGER columns get INTEGER affinity in SQLite because the type name
        // contains INT.
        String sql = "CREATE TABLE IF NOT EXISTS file_manager_failed_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "task_id INTEGER," + "from_file_path TEXT,"
                + "from_file_size INTEGER," + "from_file_ctime"
                + " BIG INTEGER," + "from_file_isdir INTEGER,"
                + "to_file_path TEXT," + "to_file_size INTEGER,"
                + "to_file_ctime BIG INTEGER," + "to_file_isdir INTEGER,"
                + "failed_type INTEGER," + "UNIQUE(task_id,from_file_path) ON CONFLICT REPLACE)";
        Logger.debug("CloudFileDatabase", "createFileManagerTaskTable:" + sql);
        db.execSQL(sql);
    }
    
    private void createCacheTable(SQLiteDatabase db, String tableName) {
        // The tableName parameter only names this table; the indexes and triggers are hard-wired
        // to cachefilelist. UNIQUE(server_path) ON CONFLICT REPLACE keeps one row per server path,
        // so inserting an existing path replaces that row.
        db.execSQL("CREATE TABLE " + tableName + " ("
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
    }
    
    private void createRefreshDirectoryTable(SQLiteDatabase db) {
        // Stores only fid, server path and parent path, with one row per server path; a repeated
        // path replaces the earlier row.
        db.execSQL("CREATE TABLE refresh_directory_files ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fid TEXT not null,"
                + "server_path TEXT not null,"
                + "parent_path TEXT not null,"
                + "UNIQUE(server_path) ON CONFLICT REPLACE)");
    }
    
    private void createDirectoriesDeleteTrigger(SQLiteDatabase db) {
        // After a directory row is deleted, this removes the rows whose parent_path starts with
        // that directory's path followed by a slash. For an old.server_path of /a, a row with
        // parent_path /a/b is removed, but one with /ab/c is not, because the slash is part of the
        // pattern. Deleting a row that is not a directory removes nothing, since the old.isdir=1
        // test fails.
        db.execSQL("CREATE TRIGGER directories_delete AFTER DELETE ON "
                + "cachefilelist FOR EACH ROW BEGIN DELETE FROM "
                + "cachefilelist WHERE old.isdir=1 AND parent_path LIKE " +
                "old.server_path||'/%'; END;");
    }
    private void createDirectoriesMoveTrigger(SQLiteDatabase db) {
        // SQLite runs this for each updated row. When a directory row's server_path changes,
        // descendants swap the old prefix for the new one. With old /a and new /x, length('/a') +
        // 1 = 3, so server_path /a/b/c.txt keeps the text from position 3, /b/c.txt, and becomes
        // /x/b/c.txt. Likewise, parent_path /a/b becomes /x/b. An update that keeps the same path,
        // or that touches a file row, changes nothing.
        db.execSQL("CREATE TRIGGER directories_move AFTER UPDATE ON cachefilelist"
                + " BEGIN UPDATE cachefilelist"
                + " SET server_path=new.server_path||substr(server_path,length(old.server_path)+1),"
                + "parent_path=new.server_path||substr(parent_path,length(old.server_path)+1)" + " WHERE old."
                + "isdir=1 AND " + "old."
                + "server_path <> " + "new."
                + "server_path AND "
                + "parent_path LIKE old.server_path||'/%'; END;");
    }
}
