/*
 * Schema upgrade step that moves cloud album data out of the cloud_image table and
 * cloud_image_file view into a flat cloud_image_files table, which holds the file columns itself,
 * plus a cloud_image_files_cache table with the same schema. doUpgrade first replays the older
 * create steps so the source exists. Then, in a second try, it blanks 'other' location values,
 * creates the new tables and indexes, copies rows through the view, and drops the table and view.
 * Each try logs and swallows its failure, so a throw partway through skips the rest of that block.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class UpgradeVersion16 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version16", "upgradeToVerFourteen");
        // On a database that already has cloud_image, CREATE TABLE throws here. The warning is
        // logged and the second block still runs against the existing table and view.
        try {
            createCloudImageTable(db);
            createCloudImageFileView(db);
        } catch (Exception ex){
            Logger.warn("Version16", "upgradeToVerFourteen", ex);
        }

        //create new table for cloud image
        Logger.debug("Version16", "upgradeToVer 16");
        // Order matters here. Values are cleaned before the copy, so the new table receives NULL
        // instead of 'other'. The table and view are dropped only after migrateCloudImageData has
        // read from the view. Any throw skips the remaining steps, so the old table and view
        // survive a failed copy.
        try {
            clearOtherLocations(db);
            createCloudImageFilesTable(db, "cloud_image_files");
            createCacheTables(db);
            createDateIndexes(db);
            migrateCloudImageData(db);
            dropCloudImageTable(db);
            dropCloudImageFileView(db);
        } catch (Exception ex){
            Logger.warn("Version16", "upgradeToVer 16", ex);
        }
    }

    /**
     * 创建存放云相册信息的cloud_image表
     */
    private void createCloudImageTable(SQLiteDatabase db){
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
        Logger.debug("Version16", "createCloudImageFileView sql:" + sql);
        db.execSQL(sql);
    }

    /**
     * Each column is cleared in its own UPDATE. A row with country='other' and province='other'
     * gets both set to NULL, while its city keeps its value.
     */
    private void clearOtherLocations(SQLiteDatabase db) {
        db.execSQL("UPDATE cloud_image SET country=NULL WHERE country='other'");
        db.execSQL("UPDATE cloud_image SET province=NULL WHERE province='other'");
        db.execSQL("UPDATE cloud_image SET city=NULL WHERE city='other'");
        db.execSQL("UPDATE cloud_image SET district=NULL WHERE district='other'");
        db.execSQL("UPDATE cloud_image SET street=NULL WHERE street='other'");
    }

    /**
     * Builds the new schema under whichever name is passed, and it is used for both
     * cloud_image_files and the cache table. Here day, month and year are INTEGER where
     * cloud_image held TEXT, and the file columns are stored inline. IF NOT EXISTS keeps an
     * existing table, and fs_id stays unique with replace-on-conflict.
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
     * The cache table gets the full cloud_image_files schema but only the date_taken index, not
     * the year-month-day one.
     */
    private void createCacheTables(SQLiteDatabase db) {
        // create table for cache
        createCloudImageFilesTable(db, "cloud_image_files_cache");
        createCacheDateTakenIndex(db);
    }

    /**
     * This has no IF NOT EXISTS, so an existing index makes it throw, which stops the second block
     * before the migration.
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
     * Two descending indexes are built: one on date_taken, and one on year, then month, then day.
     * Neither uses IF NOT EXISTS, so an index that already exists aborts the rest of the block.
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
     * Copies through the view, so only cloud_image rows with a matching cachefilelist entry move
     * across. _id is not copied, so new ids are assigned, and file_category is dropped. INTEGER
     * affinity converts text dates, so year '2015' is stored as 2015. If two joined rows share an
     * fs_id, the later insert replaces the earlier one.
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
     * Runs only after the copy has read through the view. IF EXISTS makes it a no-op when the
     * table is already gone.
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
