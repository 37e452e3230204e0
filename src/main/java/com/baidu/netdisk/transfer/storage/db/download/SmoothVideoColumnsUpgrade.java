/*
 * Version 19 upgrade step. It indexes download_task_files.server_path, adds four columns to
 * smooth_video_task_info, then makes sure the delete trigger tying that table to download_tasks
 * exists. All four column adds share one try block. An SQLiteException on any ALTER, such as a
 * column that already exists as in the full onCreate schema, is logged, and the adds after it are
 * skipped. The trigger is created either way.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * 升级到v19时, 为smooth_video_task_info添加相关字段
 */
class SmoothVideoColumnsUpgrade extends UpgradeStep {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // 添加server_path索引
        db.execSQL("CREATE INDEX IF NOT EXISTS server_path ON "
                + "download_task_files"
                + "(server_path)");

        try {
            db.execSQL("ALTER TABLE "
                    + "smooth_video_task_info"
                    + " ADD COLUMN "
                    + "from_uk"
                    + " BIGINT");
            db.execSQL("ALTER TABLE "
                    + "smooth_video_task_info"
                    + " ADD COLUMN "
                    + "message_id"
                    + " BIGINT");
            db.execSQL("ALTER TABLE "
                    + "smooth_video_task_info"
                    + " ADD COLUMN "
                    + "group_id_conversation_uk"
                    + " BIGINT");
            db.execSQL("ALTER TABLE "
                    + "smooth_video_task_info"
                    + " ADD COLUMN "
                    + "message_type"
                    + " INTEGER");
        } catch (SQLiteException e) {
            // 防止异常
            Logger.d(DownloadDatabaseOpenable.class.getSimpleName(),
                    "ignore", e);
        }
        createTrigger(db);
    }

    // 任务删除时，同时删除关联的流畅播放任务
    private void createTrigger(SQLiteDatabase db) {
        // IF NOT EXISTS keeps a trigger of this name that already exists, such as the one onCreate
        // makes.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                + "task_delete_smooth_video_task_info"
                + " AFTER DELETE ON "
                + "download_tasks"
                + " FOR EACH ROW BEGIN "
                + "DELETE FROM "
                + "smooth_video_task_info"
                + " WHERE "
                + "local_url"
                + "=OLD."
                + "local_url"
                +";"
                + "END;");
    }
}
