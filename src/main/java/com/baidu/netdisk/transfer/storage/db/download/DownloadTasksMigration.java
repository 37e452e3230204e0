/*
 * Upgrades the download task schema in one step: adds a file_md5 column to download_tasks, deletes
 * rows with is_preview_mode=1, rebuilds the processing, finished and failed views over the table
 * by state code, and recreates the delete trigger that cleans download_task_files. The views are
 * built from the same TableBuilder that added the column, so the column change runs before any
 * view is recreated.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.TableBuilder;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.kernel.storage.db.ViewBuilder;

class DownloadTasksMigration extends UpgradeStep {

    @Override
    public void doUpgrade(final SQLiteDatabase db) {
        TableBuilder tableBuilder;

        // add a column file_md5
        tableBuilder = new TableBuilder("download_tasks")
                .addColumn("file_md5", "TEXT")
                .execute(db);

        // delete preview_mode tasks
        db.execSQL("DELETE FROM download_tasks" +
                " WHERE is_preview_mode=1");
        String[] projections;

        // create v_download_processing_tasks
        projections = new String[]{
                "_id",
                "state",
                "offset_size",
                "size",
                "transmitter_type",
                "local_url",
                "remote_url",
                "rate",
                "extra_info_num",
                "priority",
                "date"
        };
        new ViewBuilder("v_download_processing_tasks")
                .drop(db)
                .select(projections)
                .from(tableBuilder)
                .where("state=100 OR state=104 OR state=105")
                .execute(db);

        // create v_download_finished_tasks
        projections = new String[]{
                "_id",
                "local_url",
                "size",
                "date",
                "transmitter_type",
                "remote_url"
        };
        new ViewBuilder("v_download_finished_tasks")
                .drop(db)
                .select(projections)
                .from(tableBuilder)
                .where("state=110")
                .execute(db);

        // create v_download_failed_tasks
        projections = new String[]{
                "_id",
                "extra_info_num",
                "local_url",
                "transmitter_type"
        };
        new ViewBuilder("v_download_failed_tasks")
                .drop(db)
                .select(projections)
                .from(tableBuilder)
                .where("1 AND state=106")
                .execute(db);

        // change trigger
        db.execSQL("DROP TRIGGER downloadtask_delete");
        // For each deleted task row, removes the download_task_files rows whose server_path equals
        // that task's remote_url.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete" +
                " AFTER DELETE ON download_tasks" +
                " FOR EACH ROW BEGIN" +
                " DELETE FROM download_task_files" +
                " WHERE old.remote_url=server_path;" +
                " END;");
    }

}
