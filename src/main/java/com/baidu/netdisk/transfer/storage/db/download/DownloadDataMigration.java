/*
 * Creates the download tables and views in the current database, then copies rows into them from
 * older tables. doUpgrade first creates download_tasks, deleted_download_tasks,
 * download_task_files and smooth_video_task_info, plus three state-filtered views. Next it copies
 * cachefilelist rows into download_task_files. It then ends any open transaction, attaches
 * yidisk.db as oldDB, copies the current account's type 1 tasks from taskinfo, and detaches. Last,
 * it opens a transaction again, so one is still open on return if one was open on entry. An
 * SQLException during the attach or the task copy is only logged, and the upgrade goes on without
 * those rows.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.TransactionCompat;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.transfer.storage.db.SqlTimeExpressions;

/**
 * 把cachefilelist表和taskinfo表中的数据转存到下载表中<br/>
 * Copy the data from the cachefilelist table and taskinfo table to the download table<br/>
 */
class DownloadDataMigration extends UpgradeStep {
    /**
     * Used only to find the path of yidisk.db for the ATTACH.
     */
    private final Context context;
    /**
     * Gives the SQL default for the millisecond timestamp columns and the date CASE expression in
     * the finished view.
     */
    private final SqlTimeExpressions tableHelper;

    DownloadDataMigration(Context context) {
        this.context = context;
        tableHelper = new SqlTimeExpressions();
    }

    @TargetApi(11)
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Tables and views are created first so the INSERTs below have a target. IF NOT EXISTS
        // lets this run on a schema that already has them.
        createTables(db);
        createViews(db);
        //cachefilelist表中的数据拷贝到下载库中
        //Copy the data in the cachefilelist table to the download repository
        db.execSQL("INSERT INTO download_task_files(server_path,local_path,file_true_md5,local_last_modify_time)" +
                " SELECT server_path,local_path,file_true_md5,local_last_modify_time FROM cachefilelist WHERE local_path IS NOT NULL");

        // SQLite rejects ATTACH while a transaction is open. So the enclosing transaction, which
        // now holds the cachefilelist copy, is committed here and reopened at the end.
        boolean inTransaction = db.inTransaction();
        if (inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        //taskinfo表中的数据拷贝到下载表中
        //Copy the data in the taskinfo table to the download table
        String account = String.valueOf(AccountUtils.getInstance().getUid());
        // Columns pair by position, so taskinfo.data1 lands in transmitter_type. The account
        // filter keeps only tasks whose account row matches the current uid. A task with no
        // account row drops out, because its NULL account never equals the bound value.
        String download = "INSERT INTO download_tasks(_id" +
                ",type" +
                ",local_url" +
                ",remote_url" +
                ",size" +
                ",state" +
                ",date" +
                ",offset_size" +
                ",extra_info_num" +
                ",transmitter_type) " +
                "SELECT " + "oldDB.taskinfo._id" +
                ",type" +
                ",local_url" +
                ",remote_url" +
                ",size" +
                ",state" +
                ",date" +
                ",offset_size" +
                ",extra_info_num" +
                ",data1" +
                " FROM oldDB.taskinfo LEFT JOIN oldDB.account ON oldDB.taskinfo.account_id=oldDB.account._id WHERE oldDB.account.account=?" +
                " AND oldDB.taskinfo.type=1";
        String attachSql = "ATTACH DATABASE ? AS oldDB";
        String detachSql = "DETACH DATABASE oldDB";
        // ATTACH on a path with no file creates an empty database. The SELECT then fails on the
        // missing taskinfo table, and the catch below logs it.
        String databasePath = context.getDatabasePath("yidisk.db").getAbsolutePath();
        // Set only after ATTACH succeeds, so DETACH is tried only for an alias that exists.
        boolean attached = false;
        try {
            db.execSQL(attachSql, new String[]{databasePath});
            attached = true;
            db.execSQL(download, new Object[]{account});
        } catch (SQLException e) {
            // A failed copy is logged at debug level only. The upgrade finishes without the old
            // tasks instead of aborting.
            Logger.d(DownloadDatabaseOpenable.class.getSimpleName(),
                    "下载任务数据迁移失败", e);
        } finally {
            if (attached) {
                try {
                    db.execSQL(detachSql);
                } catch (SQLException e) {
                    Logger.d(DownloadDatabaseOpenable.class.getSimpleName(),
                            "下载任务数据迁移失败", e);
                }
            }
        }
        //start transaction
        if (inTransaction) {
            // Reopens a transaction of the kind the database supports, matching the one committed
            // above.
            if (TransactionCompat.supportsNonExclusive(db)) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
        }
    }

    /**
     * This download_tasks has no file_md5 column, unlike the one DownloadDatabaseOpenable.onCreate
     * builds.
     */
    private void createTables(SQLiteDatabase db) {
        //下载
        //download
        db.execSQL("CREATE TABLE IF NOT EXISTS download_tasks("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"             // id
                + "type INTEGER NOT NULL,"
                + "local_url TEXT NOT NULL,"                           // local_url
                + "remote_url TEXT NOT NULL,"                          // remote_url
                + "size INTEGER,"
                + "state INTEGER NOT NULL,"
                + "offset_size INTEGER NOT NULL DEFAULT 0,"            // offset
                + "date  BIGINT NOT NULL DEFAULT " + tableHelper.nowMillisExpression() + "," // Timestamp
                + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                + "priority INTEGER NOT NULL DEFAULT 0,"
                + "is_visible BOOLEAN NOT NULL DEFAULT 1,"             // 0:invisible|1:visible
                + "is_preview_mode BOOLEAN NOT NULL DEFAULT 0,"        // 0:no_preview|1:preview
                + "transmitter_type TEXT NOT NULL DEFAULT 1,"
                + "rate BIGINT NOT NULL DEFAULT 0"
                +")");

        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_download_tasks("
                + "_id INTEGER PRIMARY KEY,"
                + "local_url TEXT NOT NULL,"
                + "transmitter_type TEXT NOT NULL,"
                + " is_delete_file BOOLEAN NOT NULL DEFAULT 0"
                +")");

        // UNIQUE(server_path,local_path) with ON CONFLICT REPLACE makes a repeated pair replace
        // the older row. So duplicates in cachefilelist cannot make the copy above fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_task_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "server_path TEXT NOT NULL,"
                + "local_path TEXT NOT NULL,"
                + "file_true_md5 TEXT,"
                + "local_last_modify_time BIGINT NOT NULL DEFAULT " + tableHelper.nowMillisExpression() + ","
                + " UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");

        // 跟下载任务相关
        // Related to download tasks
        db.execSQL("CREATE TABLE IF NOT EXISTS smooth_video_task_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," // id

                + "video_type INTEGER NOT NULL DEFAULT 0,"

                + "old_local_path TEXT NOT NULL,"
                + "origin_path TEXT,"
                + "origin_size BIGINT NOT NULL DEFAULT 0," // 文件大小
                + "during BIGINT NOT NULL DEFAULT 0," // 视频时长

                + "share_path TEXT,"
                + "share_id TEXT,"
                + "share_uk TEXT,"
                + "share_fid TEXT,"
                + "pcs_path TEXT,"

                + "local_url TEXT NOT NULL," // download_tasks.local_url

                + "from_uk BIGINT,"
                + "message_id BIGINT,"
                + "group_id_conversation_uk BIGINT,"
                + "message_type INTEGER,"

                + " UNIQUE(local_url) ON CONFLICT REPLACE)");
    }

    private void createViews(SQLiteDatabase db) {
        createProcessingView(db);

        // Only visible rows appear in each view: state 110 feeds the finished view and 106 the
        // failed view. The date shown is rewritten through the CASE expression rather than read
        // raw.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_finished_tasks AS " // 下载完成的任务
                + "SELECT "
                + "_id,"
                + "local_url,"
                + "size,"
                + tableHelper.buildTimeCaseExpression("date") + " AS date,"
                + "transmitter_type,"
                + "remote_url FROM download_tasks WHERE is_visible=1 AND state=110");
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_failed_tasks AS " // 下载失败的任务
                + "SELECT "
                + "_id,"
                + "extra_info_num,"
                + "local_url,"
                + "transmitter_type FROM download_tasks WHERE is_visible=1 AND state=106");
    }

    private void createProcessingView(SQLiteDatabase db) {
        // States 100, 104 and 105 count as processing. This form selects rate but not priority or
        // date.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_processing_tasks AS "// 下载中的任务
                + "SELECT "
                + "_id,"
                + "state,"
                + "offset_size,"
                + "size,"
                + "transmitter_type,"
                + "local_url,"
                + "remote_url,"
                + "rate,"
                + "extra_info_num FROM download_tasks WHERE is_visible=1 AND (state=100 OR state=104 OR state=105)");
    }
}
