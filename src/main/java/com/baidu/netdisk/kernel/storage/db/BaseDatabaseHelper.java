package com.baidu.netdisk.kernel.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * Opens one database file. A subclass creates the newest schema in onCreate and names the upgrade
 * steps in getUpgradable; an older file is brought up one version at a time through those steps.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "BaseDatabaseHelper";

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    /**
     * Null means the database has no upgrade steps.
     */
    protected abstract IUpgradable getUpgradable();

    /**
     * Runs, for each version from oldVersion + 1 up to newVersion in turn, the step the upgradable
     * has for it, so an old file ends with the tables of the newest version. The framework calls
     * this inside a transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug(TAG, "onUpgrade " + getDatabaseName() + " from " + oldVersion + " to " + newVersion);
        IUpgradable upgradable = getUpgradable();
        if (upgradable == null) {
            return;
        }
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            IVersion upgrade = upgradable.getUpgrade(version);
            if (upgrade != null) {
                upgrade.upgrade(db);
            }
        }
    }

    public boolean supportsNonExclusiveTransaction(SQLiteDatabase db) {
        return TransactionCompat.supportsNonExclusive(db);
    }
}
