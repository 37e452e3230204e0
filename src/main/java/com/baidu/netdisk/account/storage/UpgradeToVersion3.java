/*
 * Upgrade step to schema version 3: adds the seven user-info columns that queryUserInfo reads and
 * updateUserInfo writes.
 */
package com.baidu.netdisk.account.storage;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class UpgradeToVersion3 implements IVersion {

    @Override
    public void upgrade(SQLiteDatabase db) {
        Logger.debug("Version3", "upgradeToVerThree");
        try {
            // Same pattern as version 2: one try block, so a failing ALTER skips the later ones
            // and is logged without being rethrown. These columns are nullable, so existing rows
            // get NULL.
            db.execSQL("ALTER TABLE info ADD COLUMN uk BIGINT");
            db.execSQL("ALTER TABLE info ADD COLUMN name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN nick_name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN intro TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN avatar_url TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN display_name TEXT");
            db.execSQL("ALTER TABLE info ADD COLUMN remark TEXT");
        } catch (Exception e) {
            Logger.error("Version3", "onUpgrade.newVersion.3:" + e.toString(), e);
        }
    }
}
