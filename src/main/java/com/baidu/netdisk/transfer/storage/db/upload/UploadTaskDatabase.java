/*
 * Defines the upload-task database. onCreate builds the current schema directly, while
 * getUpgradeStep hands out the migration for versions 16, 18 and 23 to whatever drives
 * IDatabaseOpenable. The fresh schema is built in order: tables first, then views, then the
 * trigger, because the views and the trigger refer to upload_tasks and deleted_upload_tasks.
 * createTriggers is static and package-visible so that UpgradeToVersion18 can recreate the trigger
 * after rebuilding the table.
 */
package com.baidu.netdisk.transfer.storage.db.upload;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.transfer.storage.db.SqlTimeExpressions;

/**
 *         上传任务数据库
 */

public class UploadTaskDatabase implements IDatabaseOpenable {

    /**
     * Gives the default SQL expression for the date columns of both tables.
     */
    private SqlTimeExpressions sqlHelper;
    /**
     * Kept only to pass to UpgradeToVersion16, which needs it to locate yidisk.db.
     */
    private Context context;

    public UploadTaskDatabase(Context context) {
        this.context = context;
        this.sqlHelper = new SqlTimeExpressions();
    }

    /**
     * Unlike the version 16 upgrade, upload_tasks here already has need_override, so a fresh
     * install starts with the column that version 23 adds.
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
                "need_override INTEGER," + // 是否需要覆盖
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
     * As in the version 23 upgrade, these views select by state alone with no is_visible filter;
     * the finished view here has no transmitter_type column.
     */
    private void createViews(SQLiteDatabase db) {
        // 当前进行中的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_uploadload_processing_tasks AS SELECT" +
                " _id,state,offset_size,size,priority,date,need_override,local_url,rate FROM upload_tasks" +
                " WHERE state=100 OR state=104 OR state=105");

        // 已完成的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_upload_finished_tasks AS SELECT" +
                " _id,local_url,size,date,remote_url FROM upload_tasks" +
                " WHERE state=110");

        // 失败的上传任务
        db.execSQL("CREATE VIEW IF NOT EXISTS v_upload_failed_tasks AS SELECT" +
                " _id,extra_info_num,local_url,remote_url,need_override,type FROM upload_tasks" +
                " WHERE state=106");
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless; after upload_tasks is dropped, the trigger is
     * gone and this call creates it again.
     */
    static void createTriggers(SQLiteDatabase db) {
        // 任务删除触发器
        // 当upload_tasks的数据被删除时会触发此触发器
        db.execSQL("CREATE TRIGGER IF NOT EXISTS uploadtask_delete AFTER DELETE" +
                " ON upload_tasks FOR EACH ROW" +
                " BEGIN" +
                " INSERT INTO deleted_upload_tasks(_id,local_url)" +
                " VALUES(old._id,old.local_url);" +
                " END;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        createViews(db);
        createTriggers(db);
    }

    /**
     * Returns null for every version other than 16, 18 and 23, so this database supplies no step
     * of its own for those versions.
     */
    @Override
    public UpgradeStep getUpgradeStep(int version) {
        UpgradeStep step;
        switch (version) {
            case 16:
                step = new UpgradeToVersion16(context);
                break;
            case 18:
                step = new UpgradeToVersion18();
                break;
            case 23:
                step = new UpgradeToVersion23();
                break;
            default:
                step = null;
                break;
        }
        return step;
    }
}
