/*
 * Creates, opens and upgrades the SQLite database that holds advertise data. onCreate builds four
 * tables: advertises, unique on advertise_id, plus events, advertises_shown and flash_images, each
 * tied to advertises(advertise_id) by a foreign key with ON DELETE CASCADE. onOpen turns on SQLite
 * foreign-key enforcement for writable connections so those constraints and cascades apply. Schema
 * upgrades are handed to the factory returned by getUpgradable.
 */
package com.baidu.netdisk.play.advertise.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IUpgradable;

/**
 * Database helper for advertise data
 * 
 */
class AdvertiseDatabaseHelper extends BaseDatabaseHelper {
    /**
     * AdvertiseUpgradeFactory returns an upgrade step only for version 2, which is this value.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String DATABASE_NAME = "advertise.db";

    public AdvertiseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAdvertisesTable(db);
        createEventsTable(db);
        createAdvertisesShownTable(db);
        // flash_images is created here directly, and UpgradeToVersion2 declares the same table
        // with IF NOT EXISTS, so the two definitions have to stay identical.
        createFlashImagesTableOnCreate(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite leaves foreign keys off by default and the setting lasts for one connection only,
        // so it is issued on every open; read-only connections skip it because they write nothing.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new AdvertiseUpgradeFactory();
    }

    private void createAdvertisesTable(SQLiteDatabase db) {
        // ON CONFLICT REPLACE makes a second insert with the same advertise_id replace the stored
        // row instead of failing.
        db.execSQL("CREATE TABLE advertises("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "advertise_id TEXT NOT NULL,"
                + "type INTEGER NOT NULL,"
                + "begin_time INTEGER,"
                + "end_time INTEGER,"
                + "support_versions TEXT,"
                + "show_page_id_list TEXT,"
                + "text TEXT,"
                + "image TEXT,"
                + "is_back_key_enable INTEGER NOT NULL DEFAULT 0,"
                + "is_subadvertise INTEGER NOT NULL DEFAULT 0,"
                + "UNIQUE(advertise_id) ON CONFLICT REPLACE"
                + ")");
    }

    private void createEventsTable(SQLiteDatabase db) {
        // Each event row belongs to one advertise through advertise_id; next_advertise_id is plain
        // text with no foreign key, and position falls back to 0.
        db.execSQL("CREATE TABLE events("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "event_id TEXT NOT NULL,"
                + "type INTEGER NOT NULL,"
                + "text TEXT,"
                + "target TEXT,"
                + "image TEXT,"
                + "share_title TEXT,"
                + "share_text TEXT,"
                + "share_target TEXT,"
                + "share_image TEXT,"
                + "advertise_id TEXT NOT NULL,"
                + "next_advertise_id TEXT, "
                + "position INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE(event_id) ON CONFLICT REPLACE, "
                + "FOREIGN KEY(advertise_id) REFERENCES advertises(advertise_id) ON DELETE CASCADE"
                + ")");
    }

    private void createAdvertisesShownTable(SQLiteDatabase db) {
        // ON CONFLICT IGNORE keeps the first row for an (advertise_id, user_id) pair, so recording
        // the same advertise as shown to the same user twice adds nothing and raises no error.
        db.execSQL("CREATE TABLE advertises_shown("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "advertise_id TEXT NOT NULL, "
                + "user_id TEXT NOT NULL, "
                + "UNIQUE(advertise_id,user_id) ON CONFLICT IGNORE, "
                + "FOREIGN KEY(advertise_id) REFERENCES advertises(advertise_id) ON DELETE CASCADE"
                + ")");
    }

    private void createFlashImagesTableOnCreate(SQLiteDatabase sqLiteDatabase) {
        // The unique advertise_id with REPLACE allows at most one flash image row per advertise;
        // the three size columns are declared TEXT.
        sqLiteDatabase.execSQL("CREATE TABLE flash_images("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "advertise_id TEXT NOT NULL, "
                + "image_xhdpi_url TEXT, "
                + "image_hdpi_url TEXT, "
                + "image_mdpi_url TEXT, "
                + "image_xhdpi_size TEXT, "
                + "image_hdpi_size TEXT, "
                + "image_mdpi_size TEXT, "
                + "UNIQUE(advertise_id) ON CONFLICT REPLACE, "
                + "FOREIGN KEY(advertise_id) REFERENCES advertises(advertise_id) ON DELETE CASCADE"
                + ")");
    }

}
