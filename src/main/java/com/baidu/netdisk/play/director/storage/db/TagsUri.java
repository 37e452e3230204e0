/*
 * Builds the tags URI under DirectorContract.baseUri, with the caller's bduss added as a query
 * parameter.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

/**
 * 用于创建标签数据相关uri
 * 
 */

public class TagsUri {
	private static final Uri tagsUri = DirectorContract.baseUri.buildUpon().appendPath("tags").build();
	public static Uri getTagsUri(String bduss) {
		return tagsUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
}
