/*
 * Builds the uploadtasks URI under DirectorContract.baseUri with the caller's bduss as a query
 * parameter; it adds no is_notify parameter.
 */
package com.baidu.netdisk.play.director.storage.db;

import android.net.Uri;

import com.baidu.netdisk.transfer.storage.db.TransferTaskHelper;

/**
 * 用于创建上传视频相关数据上传URI
 * 
 */

public class UploadTasksUri extends TransferTaskHelper implements DirectorContract.CreateVideoUploadTasksColumns {
	private static final Uri uploadTasksUri = DirectorContract.baseUri.buildUpon().appendPath("uploadtasks").build();

	public static Uri getUploadTasksUri(String bduss) {
		return uploadTasksUri.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
	}
}
