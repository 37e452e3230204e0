/*
 * Moves the director database to schema version 2: it drops four video list views, creates the
 * local music table, adds columns to five tables, then recreates the views. Every statement runs
 * through execSafely, which logs and swallows SQLiteException. A failing step, such as a view that
 * does not exist or a column that is already there, therefore does not stop the steps after it.
 * The views are dropped first and created last, after all the ALTER TABLE steps.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.IVersion;

class DbVersion2 implements IVersion {

	@Override
	public void upgrade(SQLiteDatabase db) {
        // DROP VIEW has no IF EXISTS here, so dropping a view that is not there throws, and
        // execSafely only logs it.
        dropView(db, "v_detail_video_list");
        dropView(db, "v_pepole_video_list");
        dropView(db, "v_hot_video_list");
        dropView(db, "v_topic_video_list");
        
		execSafely(db, "CREATE TABLE IF NOT EXISTS video_local_music_infos(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,local_music_fsid TEXT,local_music_path TEXT,local_music_title TEXT,UNIQUE(video_id) ON CONFLICT REPLACE)");
		addColumn(db, "people", "user_type", "INTEGER DEFAULT 1");
		addColumn(db, "theme_video_list", "selected_local_music_path", "TEXT");
		addColumn(db, "theme_video_list", "selected_local_music_title", "TEXT");
		addColumn(db, "upload_tasks", "upload_type", "INTEGER DEFAULT 0");
		addColumn(db, "video_detail_info", "music_total_upload_tasks_count", "INTEGER");
		addColumn(db, "video_detail_info", "music_remainder_upload_tasks_count", "INTEGER");
		addColumn(db, "video_detail_info", "image_total_upload_tasks_count", "INTEGER");
		addColumn(db, "video_detail_info", "image_remainder_upload_tasks_count", "INTEGER");
        addColumn(db, "video_image_infos", "local_compress_path", "TEXT");
        
        VideoListViews viewSqls = new VideoListViews();
        viewSqls.createVideoDetailListView(db);
        viewSqls.createHotVideoListView(db);
        viewSqls.createPeopleVideoListView(db);
        viewSqls.createTopicVideoListView(db);
	}

	/**
	 * SQLite rejects ADD COLUMN when the column already exists; execSafely turns that into a log
	 * entry, so running this again does not abort the upgrade.
	 */
	private void addColumn(SQLiteDatabase db, String tableName, String columnName, String declareStr) {
		execSafely(db, "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + declareStr);
	}

    private void dropView(SQLiteDatabase db, String viewName) {
        execSafely(db, "DROP VIEW " + viewName);
    }

	/**
	 * Catches only SQLiteException; any other runtime exception still propagates out of upgrade.
	 */
	private void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			Logger.error("Version2", e.toString(), e);
		}
	}
}
