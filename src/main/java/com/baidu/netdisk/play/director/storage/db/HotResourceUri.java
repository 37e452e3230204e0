/*
 * Builds the resources URI under DirectorContract.baseUri, adding the caller's bduss as a query
 * parameter on each call.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

/** 推荐资源列表Uri
 * 
 *
 */

public class HotResourceUri implements DirectorContract.HotResourceColumns {
	private static final Uri hotResourcesUri = DirectorContract.baseUri.buildUpon().appendPath("resources").build();
	
	public static Uri getHotResourceUri(String bduss) {
		return hotResourcesUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
}
