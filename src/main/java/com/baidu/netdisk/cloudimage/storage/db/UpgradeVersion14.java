/*
 * Schema upgrade step that adds cloud album storage. It creates the cloud_image table of per-file
 * location and date data, then a cloud_image_file view that joins those rows to cachefilelist by
 * file id. doUpgrade runs the two creates in that order inside one try, and any failure is logged
 * but not rethrown.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class UpgradeVersion14 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version14", "upgradeToVerFourteen");
        // The table must exist before the view that selects from it. If CREATE TABLE throws, for
        // example because cloud_image already exists, the view step is skipped.
        try {
            createCloudImageTable(db);
            createCloudImageFileView(db);
        } catch (Exception e){
            Logger.error("Version14", "upgradeToVerFourteen", e);
        }
    }

    /**
     * 创建存放云相册信息的cloud_image表
     */
    private void createCloudImageTable(SQLiteDatabase db){
        // Because of ON CONFLICT REPLACE, inserting an fs_id that is already stored deletes the
        // old row and inserts the new one with a fresh _id, so each fs_id appears at most once.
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
        // Only _id is qualified with cloud_image, so the view exposes that table's id. Columns
        // such as file_name and file_size are not defined on cloud_image and come from
        // cachefilelist. The inner join drops any cloud_image row whose fs_id has no matching fid.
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
        Logger.debug("Version14", "createCloudImageFileView sql:" + sql);
        db.execSQL(sql);
    }
}
