/*
 * Schema step for version 2 that calls DiffStateStore.clearDiff and then drops cachefilelist if it
 * exists. Both calls share one try block, so if clearDiff throws the table stays, and any
 * exception is only logged, never rethrown.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.cloudfile.storage.config.DiffStateStore;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class UpgradeToVersion2 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.debug("Version2", "upgradeToVerTwo");
        try {
        	DiffStateStore.clearDiff();
            db.execSQL("DROP TABLE IF EXISTS cachefilelist");
        } catch (Exception e) {
            Logger.error("Version2", "onUpgrade.newVersion.2:" + e.toString(), e);
        }
    }
}
