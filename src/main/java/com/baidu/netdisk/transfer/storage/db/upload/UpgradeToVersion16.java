/*
 * Moves a user's upload data into the upload-task schema at version 16. It first creates the
 * upload_tasks, deleted_upload_tasks and album_backup tables, the three task views and the delete
 * trigger. It then commits any transaction the caller holds, because SQLite refuses ATTACH inside
 * a transaction. With yidisk.db attached as oldDB, it copies the current account's task rows and
 * album records, then detaches the file. Finally it reopens a transaction if one was open on
 * entry, so the caller finds the same transaction state it left. Copy failures are logged and
 * swallowed, so the new tables stay in place but may lack some or all of the copied rows.
 */
package com.baidu.netdisk.transfer.storage.db.upload;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.TransactionCompat;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.transfer.storage.db.SqlTimeExpressions;

class UpgradeToVersion16 extends UpgradeStep {
    /**
     * Used only to find the path of yidisk.db in the app's database directory.
     */
    private final Context context;
    /**
     * Supplies the SQL default for the date columns and the date expression used by the
     * finished-task view.
     */
    private final SqlTimeExpressions sqlHelper;

    UpgradeToVersion16(Context context) {
        this.context = context;
        sqlHelper = new SqlTimeExpressions();
    }

    @TargetApi(11)
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        Logger.log("Version16", "Version16 onHandle");
        createTables(db);
        Logger.log("Version16", "createTables finish");
        createViews(db);
        Logger.log("Version16", "createViews finish");
        createTriggers(db);
        Logger.log("Version16", "createTriggers finish");

        // Remembered so the same state can be restored at the end; setTransactionSuccessful
        // commits the tables, views and trigger above before the copy starts, so a failed copy
        // does not undo them.
        boolean isInTransaction = db.inTransaction();
        if (isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }

        // Both copies keep only rows whose oldDB.account.account equals this uid, so data
        // belonging to other accounts in yidisk.db is not carried over.
        String uid = AccountUtils.getInstance().getUid();
        // Copies task rows of types 0, 2 and 3 with their old _id values, and puts the old data1
        // column into transmitter_type; because _id is given explicitly, AUTOINCREMENT continues
        // numbering above the largest copied id.
        String sql_0 = "INSERT INTO upload_tasks(_id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,transmitter_type)" +
                " SELECT oldDB.taskinfo._id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,data1" +
                " FROM oldDB.taskinfo LEFT JOIN oldDB.account ON oldDB.taskinfo.account_id=oldDB.account._id" +
                " WHERE oldDB.account.account=?" +
                " AND (oldDB.taskinfo.type=0 OR oldDB.taskinfo.type=2 OR oldDB.taskinfo.type=3 )";

        // 将老数据库中相册备份的记录迁移到album_backup表中
        String sql_1 = "INSERT INTO album_backup(local_url,remote_url,size,date)" +
                " SELECT local_url,remote_url,size,date FROM oldDB.albuminfo" +
                " LEFT JOIN oldDB.account ON oldDB.albuminfo.account_id=oldDB.account._id" +
                " WHERE oldDB.account.account=?";

        // The path is bound as a parameter to ATTACH rather than spliced into the SQL text.
        String oldDB = context.getDatabasePath("yidisk.db").getAbsolutePath();
        // Guards the DETACH in finally: if ATTACH itself threw, there is nothing to detach.
        boolean attached = false;
        try {
            db.execSQL("ATTACH DATABASE ? AS oldDB", new String[]{oldDB});
            attached = true;

            Logger.log("Version16", "ATTACH_OLD_DB finish");

            // Each statement binds the same uid as its single ? parameter; if this one throws, the
            // album copy is skipped.
            db.execSQL(sql_0, new Object[]{uid});
            Logger.log("Version16", "MOVE_UPLOAD_TASK_DATA finish");

            db.execSQL(sql_1, new Object[]{uid});
            Logger.log("Version16", "ADD_DELETED_UPLOAD_TASK finish");
        } catch (SQLException e) {
            Logger.logError("Version16", "上传任务数据迁移失败", e);
        } finally {
            // DETACH runs whether or not a copy failed, and its own failure is only logged.
            if (attached) {
                try {
                    db.execSQL("DETACH DATABASE oldDB");
                    Logger.log("Version16", "DETACH_OLD_DB finish");
                } catch (SQLException e) {
                    Logger.logError("Version16", "上传任务数据迁移失败", e);
                }
            }
        }

        // Restores a transaction only when the caller had one; TransactionCompat picks the
        // non-exclusive form where the database supports it and falls back to an exclusive one
        // otherwise.
        if (isInTransaction) {
            if (TransactionCompat.supportsNonExclusive(db)) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
        }
    }

    /**
     * Same definitions as the fresh-install schema in UploadTaskDatabase except for need_override;
     * IF NOT EXISTS lets this run on a database that already has these tables.
     */
    private void createTables(SQLiteDatabase db) {
        // 创建上传任务表
        db.execSQL("CREATE TABLE IF NOT EXISTS upload_tasks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // _id,主键
                "type INTEGER NOT NULL," + // 上传任务类型
                "local_url TEXT NOT NULL," + // 本地路径
                "remote_url TEXT NOT NULL," + // 远程路径
                "size INTEGER," + // 上传文件大小
                "state INTEGER NOT NULL," + // 上传任务状态
                "offset_size INTEGER NOT NULL DEFAULT 0," +// 上传文件已上传的大小
                "date  BIGINT NOT NULL DEFAULT " + sqlHelper.nowMillisExpression() + "," + // 上传任务添加时间
                "extra_info_num INTEGER NOT NULL DEFAULT 0," + // 额外信息
                "priority INTEGER NOT NULL DEFAULT 0," + // 任务优先级
                "is_visible BOOLEAN NOT NULL DEFAULT 1," + // 上传任务是否可见
                "transmitter_type TEXT NOT NULL DEFAULT upload," + // 任务传输类型
                "rate BIGINT NOT NULL DEFAULT 0)"); // 任务速率

        // 被删除的上传任务表
        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_upload_tasks(" +
                "_id INTEGER PRIMARY KEY," +
                "local_url TEXT NOT NULL," +
                "is_delete_file BOOLEAN NOT NULL DEFAULT 0)");

        // 相册备份表
        db.execSQL("CREATE TABLE IF NOT EXISTS album_backup(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "local_url TEXT NOT NULL," +
                "remote_url TEXT NOT NULL," +
                "size INTEGER," +
                "date  BIGINT NOT NULL DEFAULT " + sqlHelper.nowMillisExpression() + "," +
                " UNIQUE(local_url))");
    }

    /**
     * Each view requires is_visible=1 plus its state codes: 100, 104 or 105 for processing, 110
     * for finished and 106 for failed. UploadTaskProvider reads these views by name.
     */
    private void createViews(SQLiteDatabase db) {
        // 当前进行中的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_uploadload_processing_tasks AS SELECT" +
                " _id,state,offset_size,size,local_url,rate FROM upload_tasks" +
                " WHERE is_visible=1 AND (state=100 OR state=104 OR state=105)");

        // 已完成的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_upload_finished_tasks AS SELECT" +
                " _id,local_url,size," + sqlHelper.buildTimeCaseExpression("date") +
                " AS date,remote_url FROM upload_tasks" +
                " WHERE is_visible=1 AND state=110");

        // 失败的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_upload_failed_tasks AS SELECT" +
                " _id,extra_info_num,local_url,remote_url,type FROM upload_tasks" +
                " WHERE is_visible=1 AND state=106");
    }

    /**
     * Each deleted upload_tasks row gets its _id and local_url copied into deleted_upload_tasks,
     * with is_delete_file left at 0; UploadTaskProvider.delete may set that flag afterwards.
     */
    private void createTriggers(SQLiteDatabase db) {
        // 任务删除触发器
        // 当upload_tasks的数据被删除时会触发此触发器
        db.execSQL("CREATE TRIGGER IF NOT EXISTS uploadtask_delete AFTER DELETE" +
                " ON upload_tasks FOR EACH ROW" +
                " BEGIN" +
                " INSERT INTO deleted_upload_tasks(_id,local_url)" +
                " VALUES(old._id,old.local_url);" +
                " END;");
    }
}
