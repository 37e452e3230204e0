/*
 * Builds and migrates the SQLite schema for download tasks: four tables, three filtered views over
 * download_tasks, and triggers that clean up related rows when a task or cache entry is deleted.
 * onCreate builds the whole schema for a new database, while onUpgrade, or the steps from
 * getUpgradeStep, run upgradeStep once per version, where versions 16 to 20 each add their part.
 * Tables must exist before the views and triggers that read them, so both paths create tables
 * first. Version 16 also copies rows from cachefilelist and from the yidisk.db file, which context
 * is used to locate.
 */
package com.baidu.netdisk.transfer.storage.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * 下载任务数据库定义类
 */
public class DownloadTaskDatabaseInfo implements IDatabaseOpenable {

    public interface Tables {
       
    }

    /**
     * Used only to resolve the path of yidisk.db during the version 16 migration.
     */
    private Context context;

    /**
     * Supplies the SQL text for the current-time default of the date columns and the expression
     * that the finished-tasks view uses for its date column.
     */
    private SqlTimeExpressions timeHelper;

    public DownloadTaskDatabaseInfo(Context context) {
        this.context = context;
        timeHelper = new SqlTimeExpressions();
    }

    /**
     * Uses IF NOT EXISTS, so version 16 can call it on a database that already has some of these
     * tables. download_task_files keeps one row per (server_path, local_path) pair and
     * smooth_video_task_info keeps one row per local_url: a conflicting insert replaces the older
     * row, so re-inserting the same pair leaves one row with the newest values.
     */
    private void createTables(SQLiteDatabase db) {
        // Deleting a row here fires both delete triggers: one removes the related file-mapping and
        // video rows, the other records the task in deleted_download_tasks.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_tasks(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type INTEGER NOT NULL," +
                "local_url TEXT NOT NULL," +
                "remote_url TEXT NOT NULL," +
                "size INTEGER," +
                "state INTEGER NOT NULL," +
                "offset_size INTEGER NOT NULL DEFAULT 0," +
                "date  BIGINT NOT NULL DEFAULT " + timeHelper.nowMillisExpression() + "," +
                "extra_info_num INTEGER NOT NULL DEFAULT 0," +
                "priority INTEGER NOT NULL DEFAULT 0," +
                "is_visible BOOLEAN NOT NULL DEFAULT 1," +
                "is_preview_mode BOOLEAN NOT NULL DEFAULT 0," +
                "transmitter_type TEXT NOT NULL DEFAULT 1," +
                "rate BIGINT NOT NULL DEFAULT 0" +
                ")");

        // _id is not autoincrement because the delete trigger copies the removed task's own _id.
        // is_delete_file is not set by that trigger and so stays 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_download_tasks(" +
                "_id INTEGER PRIMARY KEY," +
                "local_url TEXT NOT NULL," +
                "transmitter_type TEXT NOT NULL," +
                " is_delete_file BOOLEAN NOT NULL DEFAULT 0" +
                ")");

        // 记录服务端路径与本地路径的对应关系
        db.execSQL("CREATE TABLE IF NOT EXISTS download_task_files(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_path TEXT NOT NULL," +
                "local_path TEXT NOT NULL," +
                "file_true_md5 TEXT," +
                "local_last_modify_time BIGINT NOT NULL DEFAULT " + timeHelper.nowMillisExpression() + "," +
                " UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");

        // 清晰度视频数据，下载任务删除时按local_url一并删除
        db.execSQL("CREATE TABLE IF NOT EXISTS smooth_video_task_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "video_type INTEGER NOT NULL DEFAULT 0," +
                // 老的 local_path 字段
                "old_local_path TEXT NOT NULL," +
                // 原始文件路径
                "origin_path TEXT," +
                // 清晰度文件大小
                "origin_size BIGINT NOT NULL DEFAULT 0," +
                // 清晰度视频时长
                "during BIGINT NOT NULL DEFAULT 0," +

                // 分享文件目录
                "share_path TEXT," +

                "share_id TEXT," +
                "share_uk TEXT," +
                "share_fid TEXT," +

                // pcs路径
                "pcs_path TEXT," +

                // 本地路径
                "local_url TEXT NOT NULL," +

                // 消息相关
                "from_uk BIGINT," +
                "message_id BIGINT," +
                "group_id_conversation_uk BIGINT," +
                "message_type INTEGER," +

                " UNIQUE(local_url) ON CONFLICT REPLACE)");
    }

    /**
     * Each view shows only visible, non-preview tasks and differs only in the state values it
     * accepts and the columns it returns.
     */
    private void createTaskViews(SQLiteDatabase db) {
        createProcessingTasksView(db);
        // The date column goes through timeHelper's case expression instead of being returned raw.
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_finished_tasks AS " +
                "SELECT _id,local_url,size," + timeHelper.buildTimeCaseExpression("date") + " AS date,transmitter_type,remote_url " +
                "FROM download_tasks " +
                "WHERE is_visible=1 AND is_preview_mode=0 AND state=110");
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_failed_tasks AS " +
                "SELECT _id,extra_info_num,local_url,transmitter_type " +
                "FROM download_tasks " +
                "WHERE is_visible=1 AND is_preview_mode=0 AND state=106");
    }

    /**
     * Kept separate so that version 20 can drop and rebuild this view alone.
     */
    private void createProcessingTasksView(SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_processing_tasks AS " +
                "SELECT _id,state,offset_size,size,transmitter_type," +
                "local_url,remote_url,rate,extra_info_num " +
                "FROM download_tasks " +
                "WHERE is_visible=1 AND is_preview_mode=0 AND (state=100 OR state=104 OR state=105)");
    }

    /**
     * For non-preview tasks, drops every file mapping whose server_path equals the deleted task's
     * remote_url. For every deleted task, whether preview or not, it saves _id, local_url and
     * transmitter_type in deleted_download_tasks.
     */
    private void createTaskDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete AFTER DELETE ON download_tasks FOR EACH ROW " +
                "BEGIN " +
                "DELETE FROM download_task_files WHERE old.is_preview_mode=0 AND old.remote_url=server_path;" +
                "INSERT INTO deleted_download_tasks(_id,local_url,transmitter_type) VALUES(old._id,old.local_url,old.transmitter_type); " +
                "END;");
    }

    private void createSmoothVideoDeleteTrigger(SQLiteDatabase db) {
        // Matches on local_url, the same column that is unique in smooth_video_task_info, so at
        // most one video row goes per task.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS task_delete_smooth_video_task_info AFTER DELETE ON download_tasks FOR EACH ROW " +
                "BEGIN " +
                "DELETE FROM smooth_video_task_info WHERE local_url=OLD.local_url;" +
                "END;");
    }

    /**
     * 创建新数据库
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建下载任务表
        createTables(db);
        // 创建视图
        createTaskViews(db);
        // 任务删除触发器
        createTaskDeleteTrigger(db);
        // 删除smooth_video触发器
        createSmoothVideoDeleteTrigger(db);
        // 删除cachefilelist触发器
        createFileDeleteTrigger(db);
    }

    /**
     * The step of one version runs upgradeStep for that version.
     */
    @Override
    public UpgradeStep getUpgradeStep(final int version) {
        // The step captures version and delegates to upgradeStep, so running the steps for 17 and
        // then 18 does the same work as onUpgrade(db, 16, 18).
        return new UpgradeStep() {
            @Override
            public void doUpgrade(SQLiteDatabase db) {
                upgradeStep(db, version);
            }
        };
    }

    /**
     * 数据库升级逻辑
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: oldVersion 15 and newVersion 20 run 16, 17, 18, 19 and 20 in order. If
        // oldVersion is at or above newVersion, nothing runs. Versions outside 16 to 20 hit the
        // default branch and change nothing.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            upgradeStep(db, version);
        }
    }

    private void upgradeStep(SQLiteDatabase db, int version) {
        switch(version) {
        // The tables created here already have the full current column set, including the message
        // columns that version 19 later tries to add. The copy from cachefilelist needs that table
        // to exist in the main database.
        case 16:
            // 新建当前数据表
            createTables(db);
            // 创建视图
            createTaskViews(db);

            // 数据迁移
            db.execSQL("INSERT INTO download_task_files(server_path,local_path,file_true_md5,local_last_modify_time) "
                    + "SELECT server_path,local_path,file_true_md5,local_last_modify_time "
                    + "FROM cachefilelist "
                    + "WHERE local_path IS NOT NULL");
            // The LEFT JOIN combined with a WHERE on oldDB.account.account drops tasks with no
            // matching account row, because that column would be NULL. Only type 1 tasks of the
            // bound account are copied, and data1 becomes transmitter_type.
            String sqlUpgrade = "INSERT INTO download_tasks(_id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,transmitter_type) "
                    + "SELECT oldDB.taskinfo._id,type,local_url,remote_url,size,state,date,offset_size,extra_info_num,data1 "
                    + "FROM oldDB.taskinfo "
                    + "LEFT JOIN oldDB.account "
                    + "ON oldDB.taskinfo.account_id=oldDB.account._id "
                    + "WHERE oldDB.account.account=? "
                    + "AND oldDB.taskinfo.type=1";
            String account = AccountUtils.getInstance().getUserName();
            // ATTACH 不能在事务中执行，先结束当前事务
            boolean upgradeHasTransaction = db.inTransaction();
            // ATTACH fails inside a transaction, so an open one is marked successful and ended,
            // which commits the earlier work of this step. It is reopened below so that the
            // transaction state after this step matches the state before it.
            if (upgradeHasTransaction) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            String pathUpgrade = context.getDatabasePath("yidisk.db").getAbsolutePath();
            // Ensures that DETACH runs only when ATTACH succeeded.
            boolean attached = false;
            try {
                db.execSQL("ATTACH DATABASE ? AS oldDB", new String[] { pathUpgrade });
                attached = true;
                db.execSQL(sqlUpgrade, new Object[] { account });
            } catch (SQLException e) {
                // Failures are logged and swallowed. If ATTACH or the copy fails, the upgrade goes
                // on with no old tasks migrated.
                com.baidu.netdisk.kernel.a.Logger.d(DownloadTaskDatabaseInfo.class.getSimpleName(), "下载任务数据迁移失败", e);
            } finally {
                if (attached) {
                    try {
                        // A DETACH failure is also only logged. If DETACH is skipped or fails,
                        // oldDB stays attached to this connection.
                        db.execSQL("DETACH DATABASE oldDB");
                    } catch (SQLException e) {
                        com.baidu.netdisk.kernel.a.Logger.d(DownloadTaskDatabaseInfo.class.getSimpleName(), "下载任务数据迁移失败", e);
                    }
                }
            }
            if (upgradeHasTransaction) {
                db.beginTransaction();
            }
            break;
        case 17:
            // 创建任务删除触发器
            createTaskDeleteTrigger(db);
            break;
        case 18:
            // cachefilelist表中删除数据后, 删除对应的download_task_files表中的数据
            createFileDeleteTrigger(db);
            break;
        case 19:
            // 添加索引，smooth_video_task_info表添加列
            db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON download_task_files(server_path)");
            // On a database built by onCreate or by version 16, these columns already exist, so
            // the ALTER fails and the catch skips the remaining ALTERs.
            try {
                db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN from_uk BIGINT");
                db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN message_id BIGINT");
                db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN group_id_conversation_uk BIGINT");
                db.execSQL("ALTER TABLE smooth_video_task_info ADD COLUMN message_type INTEGER");
            } catch (SQLiteException e) {
                com.baidu.netdisk.kernel.a.Logger.d(DownloadTaskDatabaseInfo.class.getSimpleName(), "ignore", e);
            }
            // Runs whether or not the ALTERs succeeded, because the trigger depends only on
            // local_url.
            createSmoothVideoDeleteTrigger(db);
            break;
        // The view is dropped first because CREATE VIEW IF NOT EXISTS would otherwise keep the old
        // definition.
        case 20:
            // 重建正在处理任务视图
            db.execSQL("DROP VIEW v_download_processing_tasks");
            createProcessingTasksView(db);
            break;
        default:
            break;
        }
    }

    /**
     * Has no IF NOT EXISTS, so it raises an error if the trigger already exists. It also needs
     * cachefilelist to exist in this database.
     */
    private void createFileDeleteTrigger(SQLiteDatabase db) {
        // Removes every mapping with the deleted row's server_path, whatever its local_path.
        db.execSQL("CREATE TRIGGER file_delete_download AFTER DELETE ON cachefilelist FOR EACH ROW " +
                "BEGIN " +
                "DELETE FROM download_task_files WHERE server_path=OLD.server_path; " +
                "END;");
    }
}
