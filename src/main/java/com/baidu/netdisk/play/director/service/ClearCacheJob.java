/*
 * Clears director cache data chosen by an Intent extra, then reports code 1 to the receiver. Type
 * 1 clears the DirectorDbHelper2 data for the token, and type 2 trims the cache directory. Any
 * other value, including the default 3, clears the database, the ImageLoader disc cache and the
 * files under the cache directory.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Arrays;

public class ClearCacheJob extends BaseDirectorJob {

	public ClearCacheJob(String jobName, Context context, Intent intent,
			ResultReceiver resultReceiver, String accessToken) {
		super(jobName, context, intent, resultReceiver, accessToken);
	}

	@Override
	protected void doWork() {
		int clearCacheType = intent.getIntExtra("com.baidu.netdisk.play.director.extra.EXTRA_CLEAR_CACHE_TYPE",
				3);
		if(clearCacheType == 1){
			DirectorDbHelper2 directorDbHelper = new DirectorDbHelper2(accessToken);
			directorDbHelper.clearAll();
		}
		else if(clearCacheType == 2){
			clearDirectory(DirectorFileStorage.getCacheDirPath());
		}
		else{
			DirectorDbHelper2 directorDbHelper = new DirectorDbHelper2(accessToken);
			directorDbHelper.clearAll();
			ImageLoader.getInstance().clearDiscCache();
			PathUtils.deleteFiles(DirectorFileStorage.getCacheDirPath(), false);
		}
		// Code 1 is sent whichever branch ran; exceptions thrown by the clearing calls are not
		// caught here.
		if (resultReceiver != null) {
			resultReceiver.send(1, Bundle.EMPTY);
		}
	}

	// keeps the first 50 files in sorted order and deletes the rest
	private void clearDirectory(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists() && file.isDirectory()) {
				File[] children = file.listFiles();
				int filesCount = children != null ? children.length : 0;
				Logger.log("ClearCacheJob", "filesCount=" + filesCount);
				// Nothing is deleted at 50 or fewer entries. With 70 entries, the sort puts them
				// in comparator order and indexes 50 to 69 are deleted, leaving 50. Subdirectories
				// are listed and counted as entries too.
				if (children != null && filesCount > 50) {
					Arrays.sort(children, new CacheFileComparator(this));
					for (int i = 50; i < filesCount; i++) {
						if (children[i] != null && children[i].exists()) {
							children[i].delete();
						}
					}
				}
			}
		}
	}

}
