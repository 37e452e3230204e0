/*
 * Checks that a version 1 account.db is upgraded in place. Version1Helper writes the old schema
 * and one row. AccountDataManager's query then opens the file through the current helper. The test
 * checks that the row survives, that a column past the version 1 set can be read, and that the
 * stored version is 3.
 */
package com.baidu.netdisk.account.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountUpgradeTest {

    /**
     * account.db as version 1 wrote it: the info table without the personal page columns of
     * version 2 and the cloud user columns of version 3.
     */
    private static class Version1Helper extends SQLiteOpenHelper {

        Version1Helper(Context context) {
            // Using the same file name as the app's database means the later open finds this file
            // at version 1 and upgrades it.
            super(context, "account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "account_uid TEXT not null,account_name TEXT,account_phone TEXT,"
                    + "account_email TEXT,account_bduss TEXT not null,account_auth TEXT,"
                    + "account_ptoken TEXT,account_stoken TEXT,account_weakpass TEXT,"
                    + "account_os_is_binded INTEGER,account_os_type INTEGER,account_os_sex TEXT,"
                    + "account_os_headurl TEXT,account_os_username TEXT,account_type INTEGER,"
                    + "is_first_login INTEGER,is_current_login INTEGER NOT NULL DEFAULT 0,"
                    + "lock_password TEXT,is_lock_password_enabled INTEGER NOT NULL DEFAULT 0,"
                    + "UNIQUE(account_uid))");
        }

        /**
         * Never called, because this helper only ever opens the file at version 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Test
    public void version1DatabaseUpgradesAndKeepsTheAccount() {
        Context context = BaseApplication.getInstance();
        Version1Helper old = new Version1Helper(context);
        ContentValues row = new ContentValues();
        row.put("account_uid", "3001");
        // The row sets the two NOT NULL columns that have no default, account_uid and
        // account_bduss, and marks itself as the current login.
        row.put("account_bduss", "bduss-3001");
        row.put("account_name", "carol");
        row.put("is_current_login", 1);
        old.getWritableDatabase().insertOrThrow("info", null, row);
        // Closed so the next helper opens the file afresh.
        old.close();

        AccountDataManager store = new AccountDataManager();

        // The provider opens the file through AccountDatabaseHelper, which upgrades it; the login
        // query reads every column of version 3.
        Cursor current = store.queryAllAccounts();
        assertTrue(current.moveToFirst());
        assertEquals("3001", current.getString(1));
        assertEquals("bduss-3001", current.getString(5));
        // Version 1 has 20 columns, indexes 0 to 19, so index 20 exists only after the upgrade.
        // getInt returns 0 whether the added value is 0 or NULL.
        assertEquals(0, current.getInt(20));
        current.close();

        SQLiteDatabase db = context.openOrCreateDatabase("account.db", Context.MODE_PRIVATE, null);
        // getVersion reads the version the upgrade stored in the file.
        assertEquals(3, db.getVersion());
        db.close();
    }
}
