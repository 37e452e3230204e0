/*
 * Opens director.db at schema version 2 and hands upgrades to UpgradeProvider through
 * getUpgradable. onCreate builds the full version-2 schema directly, so a fresh install never runs
 * DbVersion2. That is why its tables already contain the columns and the local music table that
 * DbVersion2 adds, and a schema change must be made in both places. onCreate runs tables, views,
 * triggers, then indexes, and the trigger refers to tables that createTables must have made first.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.BaseDatabaseHelper;
import com.baidu.netdisk.kernel.storage.db.IUpgradable;

/**
 * director.db 的建表与升级辅助类
 */
class DirectorDbHelper extends BaseDatabaseHelper {

	private static String getDbName() {
		return "director.db";
	}

	/**
	 * Version 2 is the only version UpgradeProvider returns an IVersion for, so raising this
	 * number needs a matching case there.
	 */
	DirectorDbHelper(final Context context) {
		super(context, DirectorDbHelper.getDbName(), null, 2);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		createTables(db);
		createViews(db);
		createTriggers(db);
		createIndexes(db);
	}

	@Override
	protected IUpgradable getUpgradable() {
		return new UpgradeProvider();
	}

	/**
	 * Unlike the upgrade path, these statements use plain execSQL, so any SQL error propagates to
	 * the caller of onCreate instead of being logged.
	 */
	private void createTables(final SQLiteDatabase db) {
		TableSchemas tableSchemas = new TableSchemas();
		// user_type defaults to 1 here, the same declaration DbVersion2 adds to older databases.
		db.execSQL("CREATE TABLE IF NOT EXISTS people(_id INTEGER PRIMARY KEY AUTOINCREMENT,uk BIGINT NOT NULL,nick_name TEXT,avatar_url TEXT, user_type INTEGER DEFAULT 1 ,UNIQUE(uk) ON CONFLICT REPLACE)");
		// With UNIQUE(video_id) ON CONFLICT REPLACE, inserting a row whose video_id already exists
		// deletes the old row and stores the new one; most tables below follow the same pattern on
		// their key column.
		db.execSQL("CREATE TABLE IF NOT EXISTS video_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,uk BIGINT NOT NULL,fs_id BIGINT NOT NULL DEFAULT 0,video_desc TEXT,short_url TEXT,md5 TEXT,like_count INTEGER NOT NULL DEFAULT 0,play_count INTEGER NOT NULL DEFAULT 0,like_before INTEGER NOT NULL DEFAULT 0,ctime BIGINT NOT NULL DEFAULT 0,mtime BIGINT NOT NULL DEFAULT 0,thumbnail TEXT,cover_dlink TEXT,cover_md5 TEXT,cover_width INTEGER,cover_height INTEGER,tags TEXT,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS video_detail_info(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,uk BIGINT NOT NULL,video_theme_id INTEGER,video_music_id INTEGER,mis_status INTEGER,status INTEGER,current_upload_task_id BIGINT,total_upload_tasks_count INTEGER,remainder_upload_tasks_count INTEGER,image_total_upload_tasks_count INTEGER,image_remainder_upload_tasks_count INTEGER,music_total_upload_tasks_count INTEGER,music_remainder_upload_tasks_count INTEGER,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hot_video_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,uk BIGINT NOT NULL,hotlist_video_desc TEXT,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS topic_video_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,video_id BIGINT NOT NULL,uk BIGINT NOT NULL,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS people_video_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,uk BIGINT NOT NULL,query_type INTEGER,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS theme_video_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,theme_id BIGINT NOT NULL,theme_name TEXT,video_url TEXT,default_music_id BIGINT NOT NULL,selected_music_id BIGINT NOT NULL DEFAULT -1,thumbnail_url TEXT,hot_type INTEGER,selected_local_music_path TEXT,selected_local_music_title TEXT, UNIQUE(theme_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS theme_recommend_musics(_id INTEGER PRIMARY KEY AUTOINCREMENT,theme_id BIGINT NOT NULL,music_id BIGINT NOT NULL,UNIQUE(theme_id,music_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS theme_music_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,music_id BIGINT NOT NULL,music_name TEXT,music_url TEXT,music_type TEXT,thumbnail TEXT,UNIQUE(music_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS hot_resource_list(_id INTEGER PRIMARY KEY AUTOINCREMENT,id BIGINT NOT NULL,title TEXT,desc TEXT,url TEXT,logo_url TEXT,original_url TEXT,type INTEGER,UNIQUE(id) ON CONFLICT REPLACE)");
		// This table uses ON CONFLICT IGNORE instead: a second insert with the same video_id and
		// image_fid, or the same video_id and local_path, is dropped and the existing row is kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS video_image_infos(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,image_fid TEXT,local_path TEXT,local_compress_path TEXT,sync_from_network INTEGER NOT NULL DEFAULT 1,UNIQUE(video_id,image_fid) ON CONFLICT IGNORE,UNIQUE(video_id,local_path) ON CONFLICT IGNORE)");
        db.execSQL("CREATE TABLE IF NOT EXISTS video_local_music_infos(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,local_music_fsid TEXT,local_music_path TEXT,local_music_title TEXT,UNIQUE(video_id) ON CONFLICT REPLACE)");
		// The upload and download task table statements come from TableSchemas rather than being
		// written inline.
		db.execSQL(tableSchemas.uploadTasksTableSql);
		db.execSQL(tableSchemas.downloadTasksTableSql);
		db.execSQL("CREATE TABLE IF NOT EXISTS tags(_id INTEGER PRIMARY KEY AUTOINCREMENT,tags TEXT,UNIQUE(tags) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS video_thumbnails(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,temp_thumbnail TEXT,thumbnail_type INTEGER,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS satisfaction_survey_records(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,satisfaction_survey INTEGER NOT NULL DEFAULT 0,UNIQUE(video_id) ON CONFLICT REPLACE)");
		db.execSQL("CREATE TABLE IF NOT EXISTS video_accuse_status(_id INTEGER PRIMARY KEY AUTOINCREMENT,video_id BIGINT NOT NULL,accuse_state INTEGER NOT NULL DEFAULT 0,UNIQUE(video_id) ON CONFLICT REPLACE)");
	}
	
	private void createViews(final SQLiteDatabase db) {
		VideoListViews viewSqls = new VideoListViews();
		viewSqls.createTopicVideoListView(db);
		viewSqls.createHotVideoListView(db);
		viewSqls.createPeopleVideoListView(db);
		viewSqls.createVideoDetailListView(db);
	}

	private void createTriggers(final SQLiteDatabase db) {
		// For each deleted video_info row, the trigger deletes the video_detail_info rows with the
		// same video_id, keeping detail rows from outliving their video.
		db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_videoinfo_trigger AFTER DELETE ON video_info FOR EACH ROW BEGIN DELETE FROM video_detail_info WHERE old.video_id=video_id;END;");
	}

	private void createIndexes(final SQLiteDatabase db) {
	}
}
