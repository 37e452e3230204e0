/*
 * Defines four SQLite views that put a video's list entry, its owner's name and avatar, and its
 * video_info counters into one row. Each method builds a column list and a TableBuilder join
 * chain, then passes both to ViewBuilder under a fixed view name and runs it on the given
 * database.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.netdisk.kernel.storage.db.TableBuilder;
import com.baidu.netdisk.kernel.storage.db.ViewBuilder;

/** 
 * View工厂类，创建视频列表相关View
 * 
 *
 */

class VideoListViews {
	
	/**
	 * Columns present in more than one joined table (_id, video_id, uk) are qualified with
	 * topic_video_list; the rest are bare and must stay unique across the joined tables, or SQLite
	 * rejects the view for an ambiguous column name.
	 */
	void createTopicVideoListView(SQLiteDatabase db) {
		String[] columns = new String[] {
				"topic_video_list._id",
				"topic_video_list.video_id",
				"topic_video_list.uk",
				"title",
				"nick_name",
				"avatar_url",
				"user_type",
				"thumbnail",
				"cover_width",
				"cover_height",
				"cover_dlink",
				"video_desc",
				"ctime",
				"mtime",
				"cover_md5",
				"tags",
				"fs_id",
				"like_before",
				"like_count",
				"play_count",
				"short_url",
		};
		TableBuilder tableBuilder = new TableBuilder("topic_video_list")
				.join("people")
				.on("topic_video_list.uk=people.uk")
				.join("video_info")
				.on("topic_video_list.video_id=video_info.video_id");
		new ViewBuilder("v_topic_video_list").select(columns).from(tableBuilder).execute(db);
		
	}
	
	/**
	 * Same shape as the topic view, built over hot_video_list and adding hotlist_video_desc from
	 * the list row.
	 */
	void createHotVideoListView(SQLiteDatabase db) {
		String[] columns = new String[] {
				"hot_video_list._id",
				"hot_video_list.video_id",
				"hot_video_list.uk",
				"nick_name",
				"avatar_url",
				"user_type",
				"thumbnail",
				"cover_width",
				"cover_height",
				"cover_dlink",
				"cover_md5",
				"video_desc",
				"ctime",
				"mtime",
				"tags",
				"fs_id",
				"like_before",
				"like_count",
				"play_count",
				"short_url",
				"hotlist_video_desc",
		};
		TableBuilder tableBuilder = new TableBuilder("hot_video_list")
				.join("people")
				.on("hot_video_list.uk=people.uk")
				.join("video_info")
				.on("hot_video_list.video_id=video_info.video_id");
		new ViewBuilder("v_hot_video_list").select(columns).from(tableBuilder).execute(db);
	}
	
	void createPeopleVideoListView(SQLiteDatabase db) {
		SqlUtils sqlUtils = new SqlUtils();
		// thumbnail is built by SqlUtils.buildCoalesceSql from video_info.thumbnail and
		// temp_thumbnail and given back the name thumbnail. is_sort_top is 1 when video_id is
		// negative or status is 1, 2000 or 2100: video -4 gives 1, video 9 with status 2000 gives
		// 1, and video 9 with status 3 gives 0. A NULL status with a positive id also gives 0,
		// because the comparisons yield NULL and CASE falls to ELSE.
		String[] columns = new String[] {
				"people_video_list._id",
				"people_video_list.video_id",
				"fs_id",
				"people_video_list.uk",
				"nick_name",
				"avatar_url",
				"user_type",
				sqlUtils.buildCoalesceSql(SqlUtils.modeNonEmpty, "video_info.thumbnail", "temp_thumbnail") + " AS thumbnail",
				"thumbnail_type",
				"video_desc",
				"md5",
				"short_url",
				"ctime",
				"mtime",
				"like_before",
				"like_count",
				"play_count",
				"cover_dlink",
				"cover_md5",
				"cover_width",
				"cover_height",
				"tags",
				"video_theme_id",
				"video_music_id",
				"video_music_id",
				"local_music_path",
				"local_music_title",
				"local_music_fsid",
				"mis_status",
				"status",
				"query_type",
				"image_total_upload_tasks_count",
				"image_remainder_upload_tasks_count",
				"music_total_upload_tasks_count",
				"music_remainder_upload_tasks_count",
				"offset_size",
				"size",
				"state",
				"extra_info_num",
				// 本地视频或特定状态的视频排在前面
				" CASE " 
						+ "WHEN people_video_list.video_id <" 
						+ "0" 
						+ " OR "  
						+ "status = 1"
						+ " OR "
						+ "status = 2000"
						+ " OR "
						+ "status = 2100" 
						+ " THEN 1 " 
						+ "ELSE 0 " 
						+ "END AS is_sort_top",
		};
		// upload_tasks is reached through video_detail_info.current_upload_task_id, so
		// offset_size, size, state and extra_info_num describe only the video's current upload
		// task.
		TableBuilder tableBuilder = new TableBuilder("people_video_list")
				.join("people")
				.on("people_video_list.uk=people.uk")
				.join("video_info")
				.on("people_video_list.video_id=video_info.video_id")
				.join("video_detail_info")
				.on("people_video_list.video_id=video_detail_info.video_id")
				.join("video_thumbnails")
				.on("people_video_list.video_id=video_thumbnails.video_id")
				.join("upload_tasks")
				.on("current_upload_task_id=upload_tasks._id")
				.join("video_local_music_infos")
				.on("people_video_list.video_id=video_local_music_infos.video_id");
		// The view is named v_pepole_video_list; queries must use that exact spelling.
		new ViewBuilder("v_pepole_video_list").select(columns).from(tableBuilder).execute(db);
	}
	
	/**
	 * Starts from video_info rather than a list table, so rows are keyed by video_info._id and add
	 * detail status and local music columns, but no upload progress or list-specific fields.
	 */
	void createVideoDetailListView(SQLiteDatabase db) {
		String[] columns = new String[] {
				"video_info._id",
				"video_info.video_id",
				"video_info.uk",
				"nick_name",
				"avatar_url",
				"user_type",
				"thumbnail",
				"cover_width",
				"cover_height",
				"cover_dlink",
				"cover_md5",
				"video_desc",
				"ctime",
				"mtime",
				"tags",
				"fs_id",
				"like_before",
				"like_count",
				"play_count",
				"short_url",
				"video_theme_id",
				"video_music_id",
				"local_music_path",
				"local_music_title",
				"local_music_fsid",
				"mis_status",
				"status",
		};
		TableBuilder tableBuilder = new TableBuilder("video_info")
			.join("people")
			.on("video_info.uk=people.uk")
			.join("video_detail_info")
			.on("video_info.video_id=video_detail_info.video_id")
			.join("video_local_music_infos")
			.on("video_info.video_id=video_local_music_infos.video_id");
		new ViewBuilder("v_detail_video_list").select(columns).from(tableBuilder).execute(db);
	}
}
