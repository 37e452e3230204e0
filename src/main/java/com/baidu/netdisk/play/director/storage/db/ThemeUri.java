/*
 * Builds URIs under the theme path of DirectorContract.baseUri for theme videos, theme musics and
 * recommended musics, each tagged with the caller's bduss. The list URIs and the single-music URI
 * also carry is_notify set to false; the single-video URI does not.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

/**
 * 用于创建主题模板相关Uri
 * 
 */

public class ThemeUri implements DirectorContract.ThemeMusicColumns, DirectorContract.ThemeVideoColumns {
	private static final Uri themeUri = DirectorContract.baseUri.buildUpon().appendPath("theme").build();
	
	public static Uri getThemeVideosUri(String bduss) {
		return themeUri.buildUpon()
				.appendPath("videos")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	/**
	 * themeId becomes its own segment: themeId 12 with bduss abc gives
	 * <base>/theme/videos/12?bduss=abc, with no is_notify parameter.
	 */
	public static Uri getThemeVideoUri(String bduss, long themeId) {
		return themeUri.buildUpon().appendPath("videos").appendPath(String.valueOf(themeId)).appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
	
	public static Uri getThemeMusicsUri(String bduss) {
		return themeUri.buildUpon()
				.appendPath("musics")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
	
	/**
	 * themeId becomes a segment under musics, and is_notify is appended before bduss, so the query
	 * order differs from the other builders here.
	 */
	public static Uri getThemeMusicUri(String bduss, long themeId) {
		return themeUri.buildUpon()
				.appendPath("musics")
				.appendPath(String.valueOf(themeId))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.build();
	}
	
	public static Uri getThemeRecommendMusicsUri(String bduss) {
		return themeUri.buildUpon().appendPath("recommend_musics")
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
}
