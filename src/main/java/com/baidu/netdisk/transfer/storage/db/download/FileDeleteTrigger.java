/*
 * Version 18 upgrade step that adds a trigger on cachefilelist: deleting a row there also deletes
 * the download_task_files rows with the same server_path.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

/**
 * 创建文件删除的触发器<br/>
 * Create the file delete trigger<br/>
 */
class FileDeleteTrigger extends UpgradeStep {
    @Override
    public void doUpgrade(SQLiteDatabase db) {
        createTrigger(db);
    }

    private void createTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER file_delete_download "
                            +"AFTER DELETE ON cachefilelist "
                            +"FOR EACH ROW BEGIN "
                            +"DELETE FROM download_task_files WHERE server_path=OLD.server_path; "
                            +"END;");
    }
}
