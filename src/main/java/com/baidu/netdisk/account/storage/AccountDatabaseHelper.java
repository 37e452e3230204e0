/*
 * Defines the on-device SQLite database for accounts, named account.db, at schema version 3 with a
 * single info table. A fresh install gets the full version 3 table from onCreate in one statement.
 * An existing database at an older version is brought forward by the steps that AccountUpgrader
 * returns.
 */
package com.baidu.netdisk.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IUpgradable;

class AccountDatabaseHelper extends BaseDatabaseHelper {

    public AccountDatabaseHelper(final Context context) {
        // Raising this version needs a matching case in AccountUpgrader and the same columns added
        // to createInfoTable, since new installs never run the upgrade steps.
        super(context, "account.db", null, 3);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        createInfoTable(db);
    }

    private void createInfoTable(final SQLiteDatabase db) {
        // UNIQUE(account_uid) allows one row per account. account_uid and account_bduss are NOT
        // NULL, and the flag and count columns default to 0.
        db.execSQL(
                "CREATE TABLE info (_id INTEGER PRIMARY KEY AUTOINCREMENT,account_uid TEXT not null,account_name TEXT,account_phone TEXT,account_email TEXT,account_bduss TEXT not null,account_auth TEXT,account_ptoken TEXT,account_stoken TEXT,account_weakpass TEXT,account_os_is_binded INTEGER,account_os_type INTEGER, account_os_sex TEXT,account_os_headurl TEXT,account_os_username TEXT,account_type INTEGER,is_first_login INTEGER,is_current_login INTEGER NOT NULL DEFAULT 0,lock_password TEXT,is_lock_password_enabled INTEGER NOT NULL DEFAULT 0, personal_page_follow_count INTEGER NOT NULL DEFAULT 0, personal_page_album_count INTEGER NOT NULL DEFAULT 0, personal_page_avatar_url TEXT,personal_page_fans_count INTEGER NOT NULL DEFAULT 0,personal_page_intro TEXT,personal_page_pubshare_count INTEGER NOT NULL DEFAULT 0, personal_page_isvip INTEGER NOT NULL DEFAULT 0,personal_page_user_type INTEGER NOT NULL DEFAULT 0,personal_page_uk TEXT,personal_page_username TEXT,uk BIGINT,name TEXT,nick_name TEXT,intro TEXT,avatar_url TEXT,display_name TEXT,remark TEXT, UNIQUE(account_uid))"
        );
    }

    @Override
    protected IUpgradable getUpgradable() {
        return new AccountUpgrader();
    }
}
