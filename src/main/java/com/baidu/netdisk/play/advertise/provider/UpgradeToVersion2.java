/*
 * Upgrade step to schema version 2 that adds the flash_images table, using the same columns and
 * constraints AdvertiseDatabaseHelper uses when it creates a new database.
 */
package com.baidu.netdisk.play.advertise.provider;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class UpgradeToVersion2 implements IVersion {

    @Override
    public void upgrade(SQLiteDatabase sqLiteDatabase) {
        Logger.debug("Version2", "upgradeToVerTwo");
        // An existing flash_images table is kept; any other failure is logged and rethrown, so the
        // upgrade does not complete.
        try {
            createFlashImagesTable(sqLiteDatabase);
        } catch (RuntimeException e) {
            Logger.error("Version2", "onUpgrade.newVersion.2:" + e.toString(), e);
            // Rethrowing hands the failure to whoever called upgrade, instead of ending the step
            // as if it had succeeded.
            throw e;
        }
    }

    private void createFlashImagesTable(SQLiteDatabase sqLiteDatabase) {
        // The definition must match createFlashImagesTableOnCreate, including the foreign key and
        // the REPLACE rule, so fresh and upgraded databases end up with the same table.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS flash_images("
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
