/*
 * Replaces v_download_processing_tasks with a raw-SQL view that keeps only rows with is_visible=1
 * in states 100, 104 or 105, and selects no priority or date column.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.UpgradeStep;

class ProcessingTasksViewMigration extends UpgradeStep {

    @Override
    public void doUpgrade(final SQLiteDatabase db) {
        // DROP VIEW without IF EXISTS needs the view to exist; otherwise execSQL throws before the
        // new view is created.
        db.execSQL("DROP VIEW v_download_processing_tasks");
        createProcessingView(db);
    }

    private void createProcessingView(final SQLiteDatabase db) {
        db.execSQL("CREATE VIEW IF NOT EXISTS v_download_processing_tasks" +
                " AS" +
                " SELECT _id,state,offset_size,size,transmitter_type,local_url,remote_url,rate,extra_info_num" +
                " FROM download_tasks" +
                " WHERE is_visible=1" +
                " AND (" +
                "state=100" +
                " OR state=104" +
                " OR state=105)");
    }

}
