/*
 * Upgrade step to schema version 2: adds to info the ten personal_page columns that
 * createInfoTable also declares for new installs.
 */
package com.baidu.netdisk.account.storage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class UpgradeToVersion2 implements IVersion {

    @Override
    public void upgrade(SQLiteDatabase db) {
        Logger.debug("Version2", "upgradeToVerTwo");
        try {
            // All statements share one try block, so the first failure, such as a column already
            // present, skips the rest and is only logged, and upgrade returns normally. SQLite
            // accepts NOT NULL in ALTER TABLE here only because each such column has DEFAULT 0.
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_follow_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_album_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_fans_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_avatar_url TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_intro TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_username TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_uk TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_isvip INTEGER NOT NULL DEFAULT 0");
            db.execSQL("ALTER TABLE info ADD COLUMN personal_page_user_type INTEGER NOT NULL DEFAULT 0");
        } catch (Exception e) {
            Logger.error("Version2", "onUpgrade.newVersion.2:" + e.toString(), e);
        }
    }
}
