/*
 * Schema step for version 16 that drops the DIR_CATEGORY and FILE_PROPERTY indexes if they exist.
 * Both drops share one try block, so a failure in the first skips the second, and the error is
 * only logged.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class UpgradeToVersion16 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version16", "upgradeToVer 16");
        try {
        	db.execSQL("DROP INDEX IF EXISTS DIR_CATEGORY");
        	db.execSQL("DROP INDEX IF EXISTS FILE_PROPERTY");
		} catch (Exception e) {
			Logger.error("Version16", "upgradeToVer 16", e);
		}
    }
}
