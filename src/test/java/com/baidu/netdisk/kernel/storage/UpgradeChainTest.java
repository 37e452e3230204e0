/*
 * Checks the database upgrade path. A BaseDatabaseHelper opened at a higher version than the file
 * on disk asks its UpgradeChain for steps, and each IDatabaseOpenable in the chain returns an
 * UpgradeStep for the versions it changes and null for the others. One test builds a small
 * two-table schema across versions 1 to 3. The others write the old download and upload schemas by
 * hand, stamp the old version, and reopen them through the app's own openables to check the
 * resulting index and trigger. Each onCreate must build what the steps would build, because a
 * database created fresh never runs them.
 */
package com.baidu.netdisk.kernel.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.IUpgradable;
import com.baidu.netdisk.kernel.storage.db.TableBuilder;
import com.baidu.netdisk.kernel.storage.db.UpgradeChain;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.transfer.storage.db.download.DownloadDatabaseOpenable;
import com.baidu.netdisk.transfer.storage.db.upload.UploadTaskDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UpgradeChainTest {

    /** Version 1 has files(name); version 2 adds files.size; version 3 adds the table tags. */
    static class Files implements IDatabaseOpenable {
        @Override
        public void onCreate(SQLiteDatabase db) {
            // The newest shape, size included, so a fresh database needs no steps.
            db.execSQL("CREATE TABLE files (name TEXT, size INTEGER)");
        }

        @Override
        public UpgradeStep getUpgradeStep(int version) {
            // Files changes only at version 2, so it offers no step for any other version.
            if (version != 2) {
                return null;
            }
            return new UpgradeStep() {
                @Override
                public void doUpgrade(SQLiteDatabase db) {
                    // Adds the size column to the existing table, and rows such as 'a' from
                    // version 1 stay in place.
                    new TableBuilder("files").addColumn("size", "INTEGER").execute(db);
                }
            };
        }
    }

    /**
     * Adds the tags table at version 3 by running its own create statement.
     */
    static class Tags implements IDatabaseOpenable {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tags (tag TEXT)");
        }

        @Override
        public UpgradeStep getUpgradeStep(int version) {
            if (version != 3) {
                return null;
            }
            return new UpgradeStep() {
                @Override
                public void doUpgrade(SQLiteDatabase db) {
                    onCreate(db);
                }
            };
        }
    }

    /** The database as the newest version opens it, or as version 1 created it. */
    static class Helper extends BaseDatabaseHelper {
        /**
         * Tells onCreate whether to build the version 1 schema or the newest one.
         */
        private final int version;

        Helper(Context context, int version) {
            super(context, "upgrade_test.db", null, version);
            this.version = version;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Version 1 builds files without size and with no tags table, so the upgrade to 3
            // needs both steps.
            if (version == 1) {
                db.execSQL("CREATE TABLE files (name TEXT)");
            } else {
                new Files().onCreate(db);
                new Tags().onCreate(db);
            }
        }

        @Override
        protected IUpgradable getUpgradable() {
            // Going from version 1 to 3 needs Files' step at 2 and Tags' step at 3.
            return new UpgradeChain(Arrays.<IDatabaseOpenable>asList(new Files(), new Tags()));
        }
    }

    @Test
    public void oldDatabaseEndsWithNewestTables() {
        Context context = RuntimeEnvironment.getApplication();
        Helper v1 = new Helper(context, 1);
        // This row, written at version 1, must survive the upgrade.
        v1.getWritableDatabase().execSQL("INSERT INTO files (name) VALUES ('a')");
        v1.close();

        // Opening at 3 finds a version 1 file on disk, so the helper upgrades it instead of
        // calling onCreate.
        Helper v3 = new Helper(context, 3);
        SQLiteDatabase db = v3.getWritableDatabase();
        // The insert only works if Tags' step created the table.
        db.execSQL("INSERT INTO tags (tag) VALUES ('t')");
        // Selecting size fails unless Files' step added the column, and a count of one shows that
        // no row was lost or duplicated.
        Cursor cursor = db.rawQuery("SELECT name, size FROM files", null);
        cursor.moveToFirst();
        assertEquals("a", cursor.getString(0));
        assertEquals(1, cursor.getCount());
        cursor.close();
        assertEquals(3, db.getVersion());
        v3.close();
    }

    // A per-user database made before version 19 opens after the upgrade, with the server_path
    // index on the download files.
    @Test
    public void version18DownloadTablesUpgradeTo19() {
        Context context = RuntimeEnvironment.getApplication();
        // Built directly, without a helper, so the file holds exactly the version 18 tables.
        SQLiteDatabase old = context.openOrCreateDatabase("download_upgrade_test.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE download_tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " local_url TEXT NOT NULL, remote_url TEXT NOT NULL, state INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE download_task_files (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " server_path TEXT NOT NULL, local_path TEXT NOT NULL)");
        old.execSQL("CREATE TABLE smooth_video_task_info (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " old_local_path TEXT NOT NULL, local_url TEXT NOT NULL)");
        // Stamped as 18, so DownloadDatabaseOpenable's steps run when the file is opened at 19.
        old.setVersion(18);
        old.close();

        BaseDatabaseHelper v19 = openedBy(new DownloadDatabaseOpenable(context), "download_upgrade_test.db", 19);
        SQLiteDatabase db = v19.getWritableDatabase();
        assertEquals(19, db.getVersion());
        // Looks up an index named server_path in sqlite_master, and then checks that it belongs to
        // download_task_files.
        Cursor index = db.rawQuery("SELECT tbl_name FROM sqlite_master WHERE type='index' AND name='server_path'", null);
        assertTrue(index.moveToFirst());
        assertEquals("download_task_files", index.getString(0));
        index.close();
        v19.close();
    }

    // An upload table made before version 18 still records its deleted tasks after the rebuild.
    @Test
    public void version17UploadTasksStillRecordDeletionsAt18() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("upload_upgrade_test.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE upload_tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER NOT NULL,"
                + " local_url TEXT NOT NULL, remote_url TEXT NOT NULL, size INTEGER, state INTEGER NOT NULL,"
                + " offset_size INTEGER NOT NULL DEFAULT 0, date BIGINT NOT NULL DEFAULT 0,"
                + " extra_info_num INTEGER NOT NULL DEFAULT 0, priority INTEGER NOT NULL DEFAULT 0,"
                + " is_visible BOOLEAN NOT NULL DEFAULT 1, transmitter_type TEXT NOT NULL DEFAULT 'upload',"
                + " rate BIGINT NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE deleted_upload_tasks (_id INTEGER PRIMARY KEY, local_url TEXT NOT NULL,"
                + " is_delete_file BOOLEAN NOT NULL DEFAULT 0)");
        // At version 17 this trigger copies each deleted upload task into deleted_upload_tasks.
        old.execSQL("CREATE TRIGGER uploadtask_delete AFTER DELETE ON upload_tasks FOR EACH ROW"
                + " BEGIN INSERT INTO deleted_upload_tasks(_id,local_url) VALUES(old._id,old.local_url); END;");
        old.setVersion(17);
        old.close();

        // After the rebuild at 18, a deletion must still reach deleted_upload_tasks, so the
        // trigger has to exist again.
        BaseDatabaseHelper v18 = openedBy(new UploadTaskDatabase(context), "upload_upgrade_test.db", 18);
        SQLiteDatabase db = v18.getWritableDatabase();
        // Only the NOT NULL columns that have no default are given, and the rest take their
        // defaults.
        db.execSQL("INSERT INTO upload_tasks (type, local_url, remote_url, state) VALUES (0, '/sdcard/a.jpg', '/a.jpg', 110)");
        // Deleting every row fires the trigger once for each row.
        db.delete("upload_tasks", null, null);
        Cursor deleted = db.rawQuery("SELECT local_url FROM deleted_upload_tasks", null);
        assertTrue(deleted.moveToFirst());
        assertEquals("/sdcard/a.jpg", deleted.getString(0));
        deleted.close();
        v18.close();
    }

    /** The database name at version, as the app's helpers open it with openable's tables and steps. */
    private static BaseDatabaseHelper openedBy(final IDatabaseOpenable openable, String name, int version) {
        // An anonymous helper whose create and upgrade both delegate to the one openable, so only
        // that openable's steps run.
        return new BaseDatabaseHelper(RuntimeEnvironment.getApplication(), name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                openable.onCreate(db);
            }

            @Override
            protected IUpgradable getUpgradable() {
                return new UpgradeChain(Arrays.<IDatabaseOpenable>asList(openable));
            }
        };
    }
}
