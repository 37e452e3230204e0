/*
 * Builds the content URI for download tasks: the downloadtasks path under DirectorContract.baseUri
 * plus a bduss query parameter given on each call.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferTaskHelper;

/**
 * 用于创建下载视频相关数据URI
 * 
 */

public class DownloadTasksUri extends TransferTaskHelper {
	private static final Uri downloadTasksUri = DirectorContract.baseUri.buildUpon().appendPath("downloadtasks").build();
	public static Uri getDownloadTasksUri(String bduss) {
		return downloadTasksUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
}
