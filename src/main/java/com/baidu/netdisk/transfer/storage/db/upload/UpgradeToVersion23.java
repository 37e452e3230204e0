/*
 * Uses TableBuilder to add need_override to upload_tasks. It then drops and rebuilds the
 * processing, finished and failed views on that table, now without the is_visible filter they had
 * at version 16, and exposes need_override in the processing and failed views.
 */
package com.baidu.netdisk.transfer.storage.db.upload;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.TableBuilder;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.kernel.storage.db.ViewBuilder;

/*
 * upload_tasks表增加need_override列并重建视图
 */
class UpgradeToVersion23 extends UpgradeStep {

    @Override
    public void doUpgrade(SQLiteDatabase db) {
        // Executed here once, then reused as the FROM source of each view below.
        TableBuilder tableBuilder = new TableBuilder("upload_tasks")
                .addColumn("need_override", "BOOLEAN")
                .execute(db);

        String[] columns = new String[]{"_id", "state", "offset_size", "size", "local_url", "rate", "priority", "date",
                "need_override"};
        new ViewBuilder("v_uploadload_processing_tasks").drop(db).select(columns)
                .from(tableBuilder).where("state=100 OR state=104 OR state=105").execute(db);

        // The finished view now returns the raw date column instead of a computed one, and adds
        // transmitter_type.
        columns = new String[]{"_id", "local_url", "size", "date", "transmitter_type", "remote_url"};

        new ViewBuilder("v_upload_finished_tasks").drop(db).select(columns)
                .from(tableBuilder).where("state=110").execute(db);

        columns = new String[]{"_id", "extra_info_num", "local_url", "remote_url",
                "need_override", "type"};
        new ViewBuilder("v_upload_failed_tasks").drop(db).select(columns)
                .from(tableBuilder).where("state=106").execute(db);
    }
}
