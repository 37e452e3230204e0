/*
 * Rebuilds upload_tasks at version 18 by copying it into a freshly defined table and renaming that
 * table into place. It then recreates the delete trigger, which the drop removes. Any outer
 * transaction is committed and closed first, so the rebuild runs in its own transaction, and it is
 * reopened at the end. Any exception during the rebuild is logged, and the transaction ends
 * without being marked successful, so the copy, drop and rename roll back together.
 */
package com.baidu.netdisk.transfer.storage.db.upload;

import android.annotation.TargetApi;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.TransactionCompat;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.transfer.storage.db.SqlTimeExpressions;

class UpgradeToVersion18 extends UpgradeStep {

    @TargetApi(11)
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // The millisecond suffix keeps the temporary name from clashing with an existing table.
        String tempTable = "upload_taskstemp" + System.currentTimeMillis();

        boolean isInTransaction = db.inTransaction();
        if (isInTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        db.beginTransaction();
        try {
            // 通过临时表重建upload_tasks表
            db.execSQL("CREATE TABLE IF NOT EXISTS " + tempTable + "(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // _id,主键
                    "type INTEGER NOT NULL," + // 上传任务类型
                    "local_url TEXT NOT NULL," + // 本地路径
                    "remote_url TEXT NOT NULL," + // 远程路径
                    "size INTEGER," + // 上传文件大小
                    "state INTEGER NOT NULL," + // 上传任务状态
                    "offset_size INTEGER NOT NULL DEFAULT 0," +// 上传文件已上传的大小
                    "date  BIGINT NOT NULL DEFAULT " + new SqlTimeExpressions().nowMillisExpression() + "," + // 上传任务添加时间
                    "extra_info_num INTEGER NOT NULL DEFAULT 0," + // 额外信息
                    "priority INTEGER NOT NULL DEFAULT 0," + // 任务优先级
                    "is_visible BOOLEAN NOT NULL DEFAULT 1," + // 上传任务是否可见
                    "transmitter_type TEXT NOT NULL DEFAULT upload," + // 任务传输类型
                    "rate BIGINT NOT NULL DEFAULT 0)"); // 任务速率

            // SELECT * copies by column position, so the new table must list the same 13 columns
            // in the same order as the existing upload_tasks.
            db.execSQL("INSERT INTO " + tempTable + " SELECT * FROM upload_tasks");
            // Dropping upload_tasks also drops its uploadtask_delete trigger, so it is made again.
            db.execSQL("DROP TABLE upload_tasks");
            db.execSQL("ALTER TABLE " + tempTable + " RENAME TO upload_tasks");
            UploadTaskDatabase.createTriggers(db);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(UploadTaskDatabase.class.getSimpleName(), "18", e);
        } finally {
            try {
                // An IllegalStateException from endTransaction is swallowed so the outer
                // transaction is still reopened below.
                db.endTransaction();
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        if (isInTransaction) {
            if (TransactionCompat.supportsNonExclusive(db)) {
                db.beginTransactionNonExclusive();
            } else {
                db.beginTransaction();
            }
        }
    }
}
