/*
 * Client-side calls into this provider for one account. clearFileId sends a one-operation batch
 * that updates the 'databases' URI, which makes the provider close its database. queryPid reads
 * the provider's process id.
 */
package com.baidu.netdisk.play.storage.db;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;

public class MainProviderHelper {
	
	private String bduss;
	
	public MainProviderHelper(String userinfo) {
		bduss = userinfo;
	}

	public void clearFileId(Context context) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(1);
		// The fid value travels with the update, but the provider's 'databases' branch does not
		// write it.
		operations.add(ContentProviderOperation.newUpdate(DatabaseUris.buildDatabaseUri(bduss)).withValue("fid", "empty").build());
		
    	try {
    		// Failures are only logged; the caller gets no result or error.
    		context.getContentResolver().applyBatch(MainContract.AUTHORITY, operations);
    	} catch (RemoteException e) {
    		Logger.warn("MainProviderHelper", "", e);
    	} catch (OperationApplicationException e) {
    		Logger.warn("MainProviderHelper", "", e);
    	}
		
	}
	
	public int queryPid(Context context) {
		// Stays -1 if the query returns null or an empty cursor.
		int pid = -1;
		Cursor cursor = context.getContentResolver().query(PidColumns.pidUri, null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				pid = cursor.getInt(cursor.getColumnIndex("pid"));
			}
			cursor.close();
		}

		return pid;
	}
}
