/*
 * Schema upgrade step that brings cloud album storage to a flat cloud_image_files table and a
 * same-schema cloud_image_files_cache, then indexes server_path. doUpgrade works in three
 * independent try blocks. The first recreates the old cloud_image table and cloud_image_file view.
 * The second cleans 'other' locations, creates the new tables and indexes, copies rows through the
 * view, and drops the old table and view. The third adds the server_path index. Each block logs
 * its failure and moves on, so a later block runs even when an earlier one stopped partway.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class UpgradeVersion18 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version18", "upgradeToVerFourteen");
        try {
            // If cloud_image already exists, CREATE TABLE throws, the view is not created here,
            // and the warning is logged.
            createCloudImageTable(db);
            createCloudImageFileView(db);
        } catch (Exception ex){
            Logger.warn("Version18", "upgradeToVerFourteen", ex);
        }

        //create new table for cloud image
        Logger.debug("Version18", "upgradeToVer 16");
        try {
            // The copy reads from cloud_image_file, so cleaning must happen before it and both
            // drops must happen after it. Once a step throws, every later step in this block is
            // skipped, which leaves the old data in place if the copy fails.
            clearOtherLocations(db);
            createCloudImageFilesTable(db, "cloud_image_files");
            createCacheTables(db);
            createDateIndexes(db);
            migrateCloudImageData(db);
            dropCloudImageTable(db);
            dropCloudImageFileView(db);
        } catch (Exception ex){
            Logger.warn("Version18", "upgradeToVer 16", ex);
        }

        // Runs in its own try, so the server_path index is attempted even when the migration block
        // failed. IF NOT EXISTS keeps a repeated run from throwing, and if cloud_image_files is
        // absent the error is only logged.
        try {
            // 为cloud_image_files表的server_path添加索引
            final String sql = "CREATE INDEX IF NOT EXISTS server_path ON cloud_image_files"
                    + "(server_path)";
            db.execSQL(sql);
        } catch (Exception ex) {
            Logger.warn("Version18", "Exception", ex);
        }
    }

    /**
     * 创建存放云相册信息的cloud_image表
     */
    private void createCloudImageTable(SQLiteDatabase db){
        // With ON CONFLICT REPLACE, a second insert carrying an fs_id already present deletes the
        // earlier row and inserts a new one, so fs_id never repeats.
        final String sql = "CREATE TABLE cloud_image("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "city TEXT,"
                + "country TEXT,"
                + "district TEXT,"
                + "province TEXT,"
                + "street TEXT,"
                + "day TEXT NOT NULL DEFAULT 0,"
                + "month TEXT NOT NULL DEFAULT 0,"
                + "year TEXT NOT NULL DEFAULT 0,"
                + "latitude INTEGER NOT NULL DEFAULT 0,"
                + "longitude INTEGER NOT NULL DEFAULT 0,"
                + "date_taken INTEGER NOT NULL DEFAULT 0,"
                + "fs_id TEXT NOT NULL,"
                + "UNIQUE(fs_id) ON CONFLICT REPLACE);";
        db.execSQL(sql);
    }

    /**
     * 创建存放云相册展示信息的cloud_image_file视图
     */
    private void createCloudImageFileView(SQLiteDatabase db){
        // The view's _id is taken from cloud_image. File fields such as server_path, file_md5 and
        // file_size are not cloud_image columns, so they come from cachefilelist. An inner join
        // omits cloud_image rows whose fs_id matches no fid.
        final String sql = "CREATE VIEW cloud_image_file"
                + " AS SELECT cloud_image._id,"
                + "date_taken,"
                + "fs_id,"
                + "country,"
                + "province,"
                + "city,"
                + "district,"
                + "street,"
                + "year,"
                + "month,"
                + "day,"
                + "latitude,"
                + "longitude,"
                + "file_category,"
                + "client_ctime,"
                + "client_mtime,"
                + "file_md5,"
                + "state,"
                + "file_name,"
                + "server_ctime,"
                + "server_mtime,"
                + "server_path,"
                + "file_size FROM "
                + "cloud_image"
                + " INNER JOIN "
                + "cachefilelist"
                + " ON cloud_image.fs_id"
                + "=cachefilelist.fid";
        Logger.debug("Version18", "createCloudImageFileView sql:" + sql);
        db.execSQL(sql);
    }

    /**
     * Each location column is nulled separately. For example, a row with street='other' and city
     * set to a real name ends with street NULL and city untouched.
     */
    private void clearOtherLocations(SQLiteDatabase db) {
        db.execSQL("UPDATE cloud_image SET country=NULL WHERE country='other'");
        db.execSQL("UPDATE cloud_image SET province=NULL WHERE province='other'");
        db.execSQL("UPDATE cloud_image SET city=NULL WHERE city='other'");
        db.execSQL("UPDATE cloud_image SET district=NULL WHERE district='other'");
        db.execSQL("UPDATE cloud_image SET street=NULL WHERE street='other'");
    }

    /**
     * Shared by both new tables through tableName. The calendar columns switch from TEXT to
     * INTEGER, and the file columns live inline. IF NOT EXISTS leaves an existing table alone, and
     * fs_id is unique with replace-on-conflict.
     */
    private void createCloudImageFilesTable(SQLiteDatabase db, String tableName) {
        final String sql = "CREATE TABLE IF NOT EXISTS " + tableName + "("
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
        db.execSQL(sql);
    }

    /**
     * The cache table receives the same columns as cloud_image_files but only a date_taken index.
     */
    private void createCacheTables(SQLiteDatabase db) {
        // create table for cache
        createCloudImageFilesTable(db, "cloud_image_files_cache");
        createCacheDateTakenIndex(db);
    }
    /**
     * This lacks IF NOT EXISTS, so rerunning against a database that has this index throws and
     * ends the second block before any data is copied.
     */
    private void createCacheDateTakenIndex(SQLiteDatabase db) {
        // create index for table used to cache
        final String cacheDateTakenIndex = "CREATE INDEX "
                + "cloudimage_cache_datetaken_index"
                + " ON cloud_image_files_cache"
                + "(date_taken DESC)";
        db.execSQL(cacheDateTakenIndex);
    }

    /**
     * One index sorts date_taken descending and the other sorts year, month, day descending. An
     * existing index with either name throws and skips the migration and the drops.
     */
    private void createDateIndexes(SQLiteDatabase db) {
        //create index for table cloud_image_files
        final String sqlDragDate = "CREATE INDEX "
                + "cloudimage_datetaken_index"
                + " ON cloud_image_files("
                + "date_taken DESC)";
        db.execSQL(sqlDragDate);

        final String sqlDragYear = "CREATE INDEX "
                + "cloudimage_yearmonthday_index"
                + " ON cloud_image_files("
                + "year DESC,"
                + "month DESC,"
                + "day DESC"
                + ")";
        db.execSQL(sqlDragYear);
    }

    /**
     * Only rows visible through the join are copied. New _id values are assigned, and
     * file_category is not carried over. TEXT dates are converted by INTEGER affinity, so month
     * '7' becomes 7. Rows from the join that share an fs_id leave only the last one inserted.
     */
    private void migrateCloudImageData(SQLiteDatabase db) {
        final String sql = "INSERT INTO cloud_image_files ("
                + "date_taken,"
                + "fs_id,"
                + "country,"
                + "province,"
                + "city,"
                + "district,"
                + "street,"
                + "year,"
                + "month,"
                + "day,"
                + "latitude,"
                + "longitude,"
                + "client_ctime,"
                + "client_mtime,"
                + "file_md5,"
                + "state,"
                + "file_name,"
                + "server_ctime,"
                + "server_mtime,"
                + "server_path,"
                + "file_size"
                + ") SELECT "
                + "date_taken,"
                + "fs_id,"
                + "country,"
                + "province,"
                + "city,"
                + "district,"
                + "street,"
                + "year,"
                + "month,"
                + "day,"
                + "latitude,"
                + "longitude,"
                + "client_ctime,"
                + "client_mtime,"
                + "file_md5,"
                + "state,"
                + "file_name,"
                + "server_ctime,"
                + "server_mtime,"
                + "server_path,"
                + "file_size"
                + " FROM cloud_image_file";
        db.execSQL(sql);
    }

    /**
     * Must follow the copy, since the view reads from this table. IF EXISTS makes a missing table
     * a no-op.
     */
    private void dropCloudImageTable(SQLiteDatabase db) {
        final String dropTableSql = "DROP TABLE IF EXISTS cloud_image";
        db.execSQL(dropTableSql);
    }

    private void dropCloudImageFileView(SQLiteDatabase db) {
        final String dropCompoundTableSql = "DROP VIEW IF EXISTS cloud_image_file";
        db.execSQL(dropCompoundTableSql);

    }
}
