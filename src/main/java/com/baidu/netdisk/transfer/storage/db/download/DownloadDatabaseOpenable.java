/*
 * Creates the download database schema on first install, and maps later schema versions to the
 * steps that bring an older database forward. onCreate builds the four tables, then the three
 * state-filtered views over download_tasks, then three delete triggers. The tables must exist
 * before the views and triggers that name them. getUpgradeStep returns a new step object for
 * versions 16 to 20 and 23, and null for any other version.
 */
package com.baidu.netdisk.transfer.storage.db.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.IDatabaseOpenable;
import com.baidu.netdisk.kernel.storage.db.TableBuilder;
import com.baidu.netdisk.kernel.storage.db.UpgradeStep;
import com.baidu.netdisk.kernel.storage.db.ViewBuilder;
import com.baidu.netdisk.transfer.storage.db.SqlTimeExpressions;

public class DownloadDatabaseOpenable implements IDatabaseOpenable {
    private final Context context;
    /**
     * Supplies the SQL default for the millisecond timestamp columns.
     */
    private final SqlTimeExpressions tableHelper;

    public DownloadDatabaseOpenable(Context context) {
        this.context = context;
        this.tableHelper = new SqlTimeExpressions();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables come first, because the views and triggers created next name them.
        createDownloadTables(db);
        createProcessingViews(db);
        createDownloadDeleteTrigger(db);
        createSmoothVideoDeleteTrigger(db);
        createFileDeleteTrigger(db);
    }

    /**
     * download_tasks here also has file_md5, which the version 16 migration's copy of this table
     * lacks.
     */
    private void createDownloadTables(SQLiteDatabase db) {
        //下载
        db.execSQL("CREATE TABLE IF NOT EXISTS download_tasks("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"             // id
                + "type INTEGER NOT NULL,"
                + "local_url TEXT NOT NULL,"                           // local_url
                + "remote_url TEXT NOT NULL,"                          // remote_url
                + "size INTEGER,"
                + "state INTEGER NOT NULL,"
                + "offset_size INTEGER NOT NULL DEFAULT 0,"            // offset
                + "date  BIGINT NOT NULL DEFAULT " + tableHelper.nowMillisExpression() + "," // Timestamp
                + "extra_info_num INTEGER NOT NULL DEFAULT 0,"
                + "priority INTEGER NOT NULL DEFAULT 0,"
                + "is_visible BOOLEAN NOT NULL DEFAULT 1,"             // 0:invisible|1:visible
                + "is_preview_mode BOOLEAN NOT NULL DEFAULT 0,"        // 0:no_preview|1:preview
                + "transmitter_type TEXT NOT NULL DEFAULT 1,"
                + "rate BIGINT NOT NULL DEFAULT 0,"
                + "file_md5 TEXT"                                      // file md5
                +")");

        // Rows come from the downloadtask_delete trigger, which reuses the deleted task's _id.
        // That is why _id has no AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS deleted_download_tasks("
                + "_id INTEGER PRIMARY KEY,"
                + "local_url TEXT NOT NULL,"
                + "transmitter_type TEXT NOT NULL,"
                + " is_delete_file BOOLEAN NOT NULL DEFAULT 0"
                +")");

        // A repeated (server_path, local_path) insert replaces the older row instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS download_task_files("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "server_path TEXT NOT NULL,"
                + "local_path TEXT NOT NULL,"
                + "file_true_md5 TEXT,"
                + "local_last_modify_time BIGINT NOT NULL DEFAULT " + tableHelper.nowMillisExpression() + ","
                + " UNIQUE(server_path,local_path) ON CONFLICT REPLACE)");

        // 跟下载任务相关
        db.execSQL("CREATE TABLE IF NOT EXISTS smooth_video_task_info("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT," // id

                + "video_type INTEGER NOT NULL DEFAULT 0,"

                + "old_local_path TEXT NOT NULL,"
                + "origin_path TEXT,"
                + "origin_size BIGINT NOT NULL DEFAULT 0," // 文件大小
                + "during BIGINT NOT NULL DEFAULT 0," // 视频时长

                + "share_path TEXT,"
                + "share_id TEXT,"
                + "share_uk TEXT,"
                + "share_fid TEXT,"
                + "pcs_path TEXT,"

                + "local_url TEXT NOT NULL," // download_tasks.local_url

                + "from_uk BIGINT,"
                + "message_id BIGINT,"
                + "group_id_conversation_uk BIGINT,"
                + "message_type INTEGER,"

                + " UNIQUE(local_url) ON CONFLICT REPLACE)");
    }

    private void createProcessingViews(SQLiteDatabase db) {
        String tableName = "download_tasks";
        // One TableBuilder for download_tasks is the source of all three views.
        TableBuilder builder = new TableBuilder(tableName);
        {
            // Unlike the version 16 form, this view also selects priority and date.
            String viewName = "v_download_processing_tasks";
            String[] columnNames = {
                    "_id", "state", "offset_size", "size", "transmitter_type", "local_url", "remote_url", "rate",
                    "extra_info_num", "priority", "date"
            };
            new ViewBuilder(viewName).select(columnNames).from(builder).where(
                    "state=100" +
                            " OR state=104" +
                            " OR state=105")
                    .execute(db);
        }

        {
            // This view selects the raw date column, not the CASE expression the migration's form
            // uses.
            String viewName = "v_download_finished_tasks";
            String[] columnNames = {"_id", "local_url", "size", "date", "transmitter_type", "remote_url"};
            new ViewBuilder(viewName).select(columnNames).from(builder).where(
                    "state=110")
                    .execute(db);
        }

        {
            String viewName = "v_download_failed_tasks";
            String[] columnNames = {"_id", "extra_info_num", "local_url", "transmitter_type"};
            new ViewBuilder(viewName).select(columnNames).from(builder).where(
                    "state=106")
                    .execute(db);
        }
    }

    private void createDownloadDeleteTrigger(SQLiteDatabase db) {
        // After each deleted task, removes its download_task_files rows (where remote_url equals
        // server_path) and records the task in deleted_download_tasks. The provider reads that
        // record through the DELETED uri. Here file rows go for every deleted task; the version 17
        // step's form removes them only for visible tasks.
        db.execSQL("CREATE TRIGGER IF NOT EXISTS downloadtask_delete " +
                "AFTER DELETE ON download_tasks " +
                "FOR EACH ROW BEGIN " +
                "DELETE FROM download_task_files WHERE old.remote_url=server_path;" +
                "INSERT INTO deleted_download_tasks(_id,local_url,transmitter_type) VALUES(old._id,old.local_url,old.transmitter_type); " +
                "END;");
    }

    /**
     * Keeps smooth_video_task_info in step with download_tasks by local_url, the column its UNIQUE
     * constraint is on.
     */
    private void createSmoothVideoDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS "
                        + "task_delete_smooth_video_task_info "
                        + "AFTER DELETE ON download_tasks "
                        + "FOR EACH ROW BEGIN "
                        + "DELETE FROM smooth_video_task_info WHERE local_url=OLD.local_url;"
                        + "END;"
        );
    }

    /**
     * Returns the upgrade step for the given database version, or null if there is none.
     */
    @Override
    public UpgradeStep getUpgradeStep(int version) {
        // Versions 21, 22 and any other number get null.
        switch (version) {
            case 16:
                // Only this step needs the Context, to find the old database file.
                return new DownloadDataMigration(context);
            case 17:
                return new DownloadTaskDeleteTrigger();
            case 18:
                return new FileDeleteTrigger();
            case 19:
                return new SmoothVideoColumnsUpgrade();
            case 20:
                return new ProcessingTasksViewMigration();
            case 23:
                return new DownloadTasksMigration();
        }
        return null;
    }

    /**
     * cachefilelist must already exist in this database, because SQLite rejects a trigger on a
     * missing table. Without IF NOT EXISTS, running this where the trigger already exists throws.
     */
    private void createFileDeleteTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER file_delete_download "
                +"AFTER DELETE ON cachefilelist "
                +"FOR EACH ROW BEGIN "
                +"DELETE FROM download_task_files WHERE server_path=OLD.server_path; "
                +"END;");
    }
}
