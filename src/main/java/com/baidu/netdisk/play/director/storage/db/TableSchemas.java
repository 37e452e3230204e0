/*
 * Builds the CREATE TABLE statements for the app's SQLite store, one per field, all in the
 * constructor, so an instance is only a bundle of ready SQL strings. Every statement uses IF NOT
 * EXISTS, so running it against an existing table leaves that table's columns as they are even
 * after the text here is edited. Tables relate only through shared video_id and uk columns; none
 * declares a foreign key, and the views in VideoListViews join on those columns.
 */
package com.baidu.netdisk.play.director.storage.db;

/*
 * 用于保存TableSQL的一层简单封装类.
 * 
 *
 */

class TableSchemas {
	
	final String peopleTableSql;
	
	final String videoInfoTableSql;
	
	final String videoDetailInfoTableSql;
	
	final String hotVideoListTableSql;
	
	final String topicVideoListTableSql;
	
	final String peopleVideoListTableSql;
	
	final String themeVideoListTableSql;
	
	final String themeRecommendMusicsTableSql;
	
	final String themeMusicListTableSql;
	
	final String hotResourceListTableSql;
	
	final String videoImageInfosTableSql;
	
	final String videoLocalMusicInfosTableSql;
	
	final String uploadTasksTableSql;
	
	final String downloadTasksTableSql;
	
	final String tagsTableSql;
	
	final String videoThumbnailsTableSql;

	final String satisfactionSurveyRecordsTableSql;
	
	final String videoAccuseStatusTableSql;
	
	TableSchemas() {
		// uk is unique with ON CONFLICT REPLACE: inserting a user whose uk already exists deletes
		// the old row and inserts the new one. That row gets a fresh _id, and any column not
		// supplied falls back to its default (user_type 1) or NULL.
		peopleTableSql = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ")
				.append("people")
				.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("uk BIGINT NOT NULL,")
				.append("nick_name TEXT,")
				.append("avatar_url TEXT, ")
				.append("user_type INTEGER DEFAULT 1 ,")
				.append("UNIQUE(uk) ON CONFLICT REPLACE)")
				.toString();
		// One row per video_id, replaced on conflict as with people, so a partial insert for an
		// existing video resets like_count, play_count, ctime and mtime to 0. A DELETE on this
		// table fires DeleteVideoInfoTrigger, which drops the matching video_detail_info rows.
		videoInfoTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("video_info")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("fs_id BIGINT NOT NULL DEFAULT 0,")
			.append("video_desc TEXT,")
			.append("short_url TEXT,")
			.append("md5 TEXT,")
			.append("like_count INTEGER NOT NULL DEFAULT 0,")
			.append("play_count INTEGER NOT NULL DEFAULT 0,")
			.append("like_before INTEGER NOT NULL DEFAULT 0,")
			.append("ctime BIGINT NOT NULL DEFAULT 0,")
			.append("mtime BIGINT NOT NULL DEFAULT 0,")
			.append("thumbnail TEXT,")
			.append("cover_dlink TEXT,")
			.append("cover_md5 TEXT,")
			.append("cover_width INTEGER,")
			.append("cover_height INTEGER,")
			.append("tags TEXT,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// Keyed by video_id like video_info; current_upload_task_id holds an upload_tasks _id,
		// which the people video view follows to read that task's progress.
		videoDetailInfoTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("video_detail_info")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("video_theme_id INTEGER,")
			.append("video_music_id INTEGER,")
			.append("mis_status INTEGER,")
			.append("status INTEGER,")
			.append("current_upload_task_id BIGINT,")
			.append("total_upload_tasks_count INTEGER,")
			.append("remainder_upload_tasks_count INTEGER,")
			.append("image_total_upload_tasks_count INTEGER,")
			.append("image_remainder_upload_tasks_count INTEGER,")
			.append("music_total_upload_tasks_count INTEGER,")
			.append("music_remainder_upload_tasks_count INTEGER,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// Each video appears at most once in this list, since a repeated video_id replaces the
		// earlier row.
		hotVideoListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("hot_video_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("hotlist_video_desc TEXT,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		topicVideoListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("topic_video_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("title TEXT,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// Unique on video_id alone, not on uk or query_type: saving video 7 again with a different
		// query_type replaces its row instead of adding a second one.
		peopleVideoListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("people_video_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("query_type INTEGER,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// Keyed by theme_id; selected_music_id becomes -1 when an insert leaves it out, while
		// default_music_id must always be given.
		themeVideoListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("theme_video_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("theme_id BIGINT NOT NULL,")
			.append("theme_name TEXT,")
			.append("video_url TEXT,")
			.append("default_music_id BIGINT NOT NULL,")
			.append("selected_music_id BIGINT NOT NULL DEFAULT -1,")
			.append("thumbnail_url TEXT,")
			.append("hot_type INTEGER,")
			.append("selected_local_music_path TEXT,")
			.append("selected_local_music_title TEXT, ")
			.append("UNIQUE(theme_id) ON CONFLICT REPLACE)").toString();
		// The pair theme_id, music_id is unique, so one music can be listed under many themes, but
		// a repeated pair replaces its row.
		themeRecommendMusicsTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("theme_recommend_musics")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("theme_id BIGINT NOT NULL,")
			.append("music_id BIGINT NOT NULL,")
			.append("UNIQUE(theme_id,music_id) ON CONFLICT REPLACE)").toString();
		themeMusicListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("theme_music_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("music_id BIGINT NOT NULL,")
			.append("music_name TEXT,")
			.append("music_url TEXT,")
			.append("music_type TEXT,")
			.append("thumbnail TEXT,")
			.append("UNIQUE(music_id) ON CONFLICT REPLACE)").toString();
		// Keyed by its own id column, separate from the _id row key; a repeated id replaces the
		// row.
		hotResourceListTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("hot_resource_list")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("id BIGINT NOT NULL,")
			.append("title TEXT,")
			.append("desc TEXT,")
			.append("url TEXT,")
			.append("logo_url TEXT,")
			.append("original_url TEXT,")
			.append("type INTEGER,")
			.append("UNIQUE(id) ON CONFLICT REPLACE)").toString();
		// Uses ON CONFLICT IGNORE, not REPLACE: an insert that clashes with either unique pair is
		// silently dropped and the existing row kept. A second row for video 5 with an existing
		// local_path is skipped even if its image_fid is new. SQLite treats NULLs as distinct in
		// unique checks, so rows with a NULL image_fid never clash on the first pair.
		videoImageInfosTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("video_image_infos")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("image_fid TEXT,")
			.append("local_path TEXT,")
			.append("local_compress_path TEXT,")
			.append("sync_from_network INTEGER NOT NULL DEFAULT 1,")
			.append("UNIQUE(video_id,image_fid) ON CONFLICT IGNORE,")
			.append("UNIQUE(video_id,local_path) ON CONFLICT IGNORE)").toString();
		// At most one local music per video; a new insert for the same video_id replaces the old
		// choice.
		videoLocalMusicInfosTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("video_local_music_infos")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("local_music_fsid TEXT,")
			.append("local_music_path TEXT,")
			.append("local_music_title TEXT,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// date defaults to the SQL text returned by timestampMillisSql, spliced into the DDL. Rows
		// are unique per video_id, uk and local_url, so adding the same file again for the same
		// video and user replaces the task and resets offset_size to 0 unless it is supplied.
		uploadTasksTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("upload_tasks")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("local_url TEXT NOT NULL,")
			.append("remote_url TEXT NOT NULL,")
			.append("size BIGINT NOT NULL,")
			.append("offset_size BIGINT NOT NULL DEFAULT 0,")
			.append("state INTEGER NOT NULL DEFAULT 100,")
			.append("date BIGINT NOT NULL DEFAULT " + new SqlUtils().timestampMillisSql() + ",")
			.append("extra_info_num INTEGER NOT NULL DEFAULT 0,")
			.append("is_delete_file BOOLEAN NOT NULL DEFAULT 0,")
			.append("video_id BIGINT NOT NULL,")
			.append("uk BIGINT NOT NULL,")
			.append("fid BIGINT NOT NULL DEFAULT 0,")
			.append("file_name TEXT,")
			.append("upload_type INTEGER DEFAULT 0," )
			.append("UNIQUE(video_id,uk,local_url) ON CONFLICT REPLACE )").toString();
		// No other table here lacks a UNIQUE constraint, so the same download can be inserted more
		// than once. Its date default comes from timestampSecondsSql, while upload_tasks uses
		// timestampMillisSql, so the two date columns are not filled by the same expression.
		downloadTasksTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("download_tasks")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("type INTEGER NOT NULL,")
			.append("local_url TEXT NOT NULL,")
			.append("remote_url TEXT NOT NULL,")
			.append("size INTEGER,")
			.append("state INTEGER NOT NULL,")
			.append("offset_size INTEGER NOT NULL DEFAULT 0,")
			.append("date" + " " + " BIGINT NOT NULL DEFAULT " + new SqlUtils().timestampSecondsSql() + ",")
			.append("extra_info_num INTEGER NOT NULL DEFAULT 0,")
			.append("priority INTEGER NOT NULL DEFAULT 0,")
			.append("is_visible BOOLEAN NOT NULL DEFAULT 1," )
			.append("is_preview_mode BOOLEAN NOT NULL DEFAULT 0,")
			.append("transmitter_type TEXT NOT NULL DEFAULT 1,")
			.append("rate BIGINT NOT NULL DEFAULT 0)").toString();
		// Each distinct tags string is kept once; inserting it again replaces the row with a new
		// _id.
		tagsTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("tags")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("tags TEXT,")
			.append("UNIQUE(tags) ON CONFLICT REPLACE)").toString();
		// One temporary thumbnail per video_id; the people video view combines temp_thumbnail with
		// video_info.thumbnail through SqlUtils.buildCoalesceSql.
		videoThumbnailsTableSql = new StringBuilder()
			.append("CREATE TABLE IF NOT EXISTS ").append("video_thumbnails")
			.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
			.append("video_id BIGINT NOT NULL,")
			.append("temp_thumbnail TEXT,")
			.append("thumbnail_type INTEGER,")
			.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		// This table and the next each hold one integer per video_id, 0 when not supplied, and
		// replace the row on a repeated video_id.
		satisfactionSurveyRecordsTableSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ").append("satisfaction_survey_records")
				.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("video_id BIGINT NOT NULL,")
				.append("satisfaction_survey INTEGER NOT NULL DEFAULT 0,")
				.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
		videoAccuseStatusTableSql = new StringBuilder()
				.append("CREATE TABLE IF NOT EXISTS ").append("video_accuse_status")
				.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("video_id BIGINT NOT NULL,")
				.append("accuse_state INTEGER NOT NULL DEFAULT 0,")
				.append("UNIQUE(video_id) ON CONFLICT REPLACE)").toString();
	}
}
