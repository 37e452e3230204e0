/*
 * Builds the content URIs for video data. Each method starts from the shared videos path under
 * DirectorContract.baseUri, adds at most one fixed segment, then appends the caller's bduss and
 * is_notify set to false. Every method sends is_notify false, so the subpaths differ only by their
 * segment under one common parent.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

/**
 * 用于创建视频相关数据Uri
 * 
 */

public class VideoUri implements DirectorContract.PeopleColumns, DirectorContract.VideoColums,
		DirectorContract.VideoDetailColumns {
	
	/**
	 * Built once when the class loads; buildUpon starts a new builder from it, so the per-call
	 * builders never change this shared base.
	 */
	private static final Uri videosUri = DirectorContract.baseUri.buildUpon().appendPath("videos").build();
	
	/**
	 * The parent of every video subpath: a change notified here reaches observers of all of them.
	 */
	public static Uri getVideosUri(String bduss) {
		return videosUri.buildUpon()
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}

	/**
	 * With bduss abc this gives <base>/videos/info?bduss=abc&is_notify=false; the single-segment
	 * builders below differ only in the segment they insert.
	 */
	public static Uri getVideoInfoUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("info")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getVideoDetailInfoUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("detail_info")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getHotVideoListUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("hot")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getTopicVideoListUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("topic")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	/**
	 * The people segment sits under videos, so this URI is distinct from PeopleUri, whose people
	 * path hangs directly off the base.
	 */
	public static Uri getPeopleVideoListUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("people")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getDetailVideoUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("detail")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getVideoImageInfosUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("image_infos")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getVideoLocalMusicInfosUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("local_music_infos")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	public static Uri getVideoThumbnailsUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("thumbnails")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}

	public static Uri getSatisfactionSurveyUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("satisfaction_survey")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}

	public static Uri getVideoAccuseStatusUri(String bduss) {
		return videosUri.buildUpon()
				.appendPath("video_accuse_status")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	/**
	 * Same shape as the others with the cache segment, written on one line; the query order is
	 * still bduss then is_notify.
	 */
	public static Uri getCacheUri(String bduss) {
		return videosUri.buildUpon().appendPath("cache").appendQueryParameter("bduss", Uri.encode(bduss)).appendQueryParameter("is_notify", String.valueOf(false)).build();
	}
}
