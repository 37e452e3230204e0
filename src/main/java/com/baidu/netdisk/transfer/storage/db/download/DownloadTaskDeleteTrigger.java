/*
 * Version 17 upgrade step that installs downloadtask_delete on download_tasks. Each deleted task
 * is recorded in deleted_download_tasks, and its download_task_files rows are removed only if it
 * was visible.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * 创建下载任务删除时的触发器<br/>
 * Create the trigger that runs when a download task is deleted<br/>
 */
class DownloadTaskDeleteTrigger extends UpgradeStep {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createTrigger(db);
    }

    private void createTrigger(SQLiteDatabase db) {
        // IF NOT EXISTS keeps any trigger of this name that already exists, whatever its body.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete " +
                "AFTER DELETE ON download_tasks " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM download_task_files WHERE old.is_visible=1 AND old.remote_url=server_path;" +
                "INSERT INTO deleted_download_tasks(_id,local_url,transmitter_type) VALUES(old._id,old.local_url,old.transmitter_type); " +
                "END;");
    }
}
