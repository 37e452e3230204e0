/*
 * Builds the people URI under DirectorContract.baseUri, adding the caller's bduss and an is_notify
 * parameter fixed to the text false.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

/**
 * 用于创建用户数据相关Uri
 * 
 */

public class PeopleUri implements DirectorContract.PeopleColumns {
	private static final Uri peopleUri = DirectorContract.baseUri.buildUpon().appendPath("people").build();
	public static Uri getPeopleUri(String bduss) {
		return peopleUri.buildUpon()
				.appendQueryParameter("bduss", Uri.encode(bduss))
				.appendQueryParameter("is_notify", String.valueOf(false))
				.build();
	}
}
