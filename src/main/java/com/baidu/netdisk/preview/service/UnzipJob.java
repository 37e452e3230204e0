/*
 * Pages through an archive's entries on the server, and either stores them as cloud file rows or
 * returns them to the caller. doWork registers a local cancel listener, requests pages of 100
 * through PreviewServiceHelper, sleeps when the server asks it to wait, and reports progress after
 * each page. Database operations are collected in one batch that is applied only after the last
 * page, so a cancelled or failed run leaves the stored rows untouched. On every exit, the finally
 * block clears the cancel flag and unregisters the listener.
 */
package com.baidu.netdisk.preview.service;

import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.preview.cloudunzip.storage.UnzipOperationBuilder;
import com.baidu.netdisk.preview.io.model.UnzipFileInfo;
import com.baidu.netdisk.preview.io.model.UnzipResponse;

import java.io.IOException;
import java.util.ArrayList;

/** 
* @Description: 解压缩任务
*/
class UnzipJob extends BaseJob{

	private final Intent intent;
	
	private final Context context;
	
	private final ResultReceiver resultReceiver;
	
	/**
	 * Written by UnzipCancelReceiver and read by doWork; it is volatile so the loop sees the
	 * write.
	 */
	volatile boolean cancelled = false;
	
	private final BroadcastReceiver cancelReceiver =
			new UnzipCancelReceiver(this);
	
	private final String account;

	public UnzipJob(Context context, Intent intent,ResultReceiver resultReceiver, String account) {
		super("UnzipJob");
		
		this.context = context;
		this.intent = intent;
		this.resultReceiver = resultReceiver;
		this.account = account;
	}

	@Override
	protected void doWork() {
		
		Logger.info("UnzipJob", "注册云解压取消监听");
		
		LocalBroadcastManager.getInstance(context).registerReceiver(
				cancelReceiver,
				new IntentFilter("com.baidu.netdisk.UNZIP"));
		
		try {
			
			String path = intent.getStringExtra("com.baidu.netdisk.extra.PATH");
			String subPath = intent.getStringExtra("com.baidu.netdisk.extra.SUBPATH");
			int authType = intent.getIntExtra("com.baidu.netdisk.extra.AUTH_TYPE"
					, 0);
			String shareId = intent.getStringExtra("com.baidu.netdisk.EXTRA_SHARE_ID");
			String uk = intent.getStringExtra("com.baidu.netdisk.EXTRA_UK");
			boolean isReturnBean = intent.getBooleanExtra("com.baidu.netdisk.extra.IS_RETURN_BEAN", false);
			int listIndex = 0;
			final int LIMIT = 100;

			ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
			UnzipOperationBuilder builder = new UnzipOperationBuilder(account);

			// When subPath is exactly the separator, no extra separator is inserted between path
			// and subPath. Each entry's stored path is this value with the file name appended
			// directly.
			String unzipDirFullPath = path + (subPath.equals(PathUtils.separator) ? "" : PathUtils.separator) + subPath;
			if(!isReturnBean) {
				// The delete is added first, so it runs before every insert added below.
				batch.add(builder.newDeleteOperation(unzipDirFullPath));
			}
			PreviewServiceHelper pHelper = new PreviewServiceHelper();

			UnzipResponse response;
			while (true) {

				response = pHelper.unzip(
						account, path, subPath,
						listIndex, LIMIT,
						authType, shareId, uk);
				// A null page means the helper swallowed an error, so the job sends code 2 and
				// stops without applying anything.
				if (response == null) {
					if (resultReceiver != null) {
						resultReceiver.send(
								2,
								Bundle.EMPTY);
					}
					return;
				}

				if (response.time > 0) {
					Logger.info("UnzipJob","getUnzip 开始沉睡,"+response.time+"秒后醒来");
					// The cast applies before the multiply, so a time of 2.5 sleeps 2000 ms and
					// 0.5 sleeps 0 ms. listIndex is unchanged, so the same page is requested
					// again.
					SystemClock.sleep((long) response.time * 1000);
					Logger.info("UnzipJob", "getUnzip 醒了");
				} else {

					if (response.list != null) {
						listIndex += response.list.size();
					}
					if (!isReturnBean) {
						ArrayList<ContentProviderOperation> ops = buildOperations(response, unzipDirFullPath, builder);
						batch.addAll(ops);
					}
					if(resultReceiver!=null){
						// A total of 0 is replaced by 10000, which also changes the total that the
						// loop check sees. For example, 250 entries of 500 give progress 50.
						if(response.total == 0){
							response.total = 10000;
						}
						int progress = listIndex * 100 / response.total;
						Bundle progressBundle = new Bundle();
						progressBundle.putInt("com.baidu.netdisk.RESULT",progress);
						resultReceiver.send(3, progressBundle);
					}
				}

				// The job keeps requesting while some but fewer than total entries have arrived,
				// or after a wait. With total 250, pages start at 0, 100 and 200, and then
				// listIndex reaches 250 and the loop ends. An empty first page ends the loop at
				// once.
				if ((listIndex > 0 && listIndex < response.total) || response.time > 0) {
					if (cancelled) {
						break;
					}
				} else {
					break;
				}
			}

			// A cancel that arrives during the last page still discards the whole run, so no batch
			// is applied and no result is sent.
			if (cancelled) {
				Logger.info("UnzipJob", "取消云解压请求");
				return;
			}

			if (!isReturnBean) {
				try {
					// The operations from all pages are applied in one call; on failure, code 2 is
					// the only thing sent.
					context.getContentResolver().applyBatch(
							CloudFileContract.AUTHORITY,
							batch);
				} catch (RemoteException e) {
					if (null != resultReceiver) {
						resultReceiver.send(2,
								Bundle.EMPTY);
					}
					return;
				} catch (OperationApplicationException e) {
					if (null != resultReceiver) {
						resultReceiver.send(2,
								Bundle.EMPTY);
					}
					return;
				}
			}

			if (resultReceiver!=null) {
				Bundle result = new Bundle();
				if(isReturnBean){
					// Only the last page's list is returned. A missing list becomes an empty one,
					// so the bundle always holds a list.
					if(response.list == null){
						response.list = new ArrayList<UnzipFileInfo>(0);
					}
					result.putParcelableArrayList(
							"com.baidu.netdisk.RESULT",
							response.list);
				}else{
					result.putString(
							"com.baidu.netdisk.RESULT",
							unzipDirFullPath);
				}
				resultReceiver.send(1, result);
			}
		}catch (com.baidu.netdisk.kernel.net.exception.RemoteException e) {
			Logger.error("UnzipJob", "", e);
			ServiceHelper.sendRemoteError(e, resultReceiver);
		}catch (IOException e) {
			Logger.error("UnzipJob", "", e);
			ServiceHelper.sendNetworkError(e, resultReceiver);
		}finally{
			cancelled = false;
			Logger.info("UnzipJob", "取消注册云解压取消监听");
			LocalBroadcastManager.getInstance(context).unregisterReceiver(cancelReceiver);
		}
		
	}

	/**
	 * 将Response里的数据封装成批量Operation操作
	 */
	private ArrayList<ContentProviderOperation> buildOperations(UnzipResponse response, String unzipDirFullPath,UnzipOperationBuilder builder) {
		// Returns an empty list when there is no response or no entry. Entries with an empty name
		// are logged and skipped. Every other entry becomes an insert whose path is
		// unzipDirFullPath plus the name and whose parent is unzipDirFullPath, flagged as a
		// directory when isdir is 1.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		if (response == null
				|| response.list == null
				|| response.list.isEmpty()) {
			return operations;
		}

		for (UnzipFileInfo info : response.list) {
			if (TextUtils.isEmpty(info.file_name)) {
				Logger.info("UnzipJob", "unzip info.file_name is null");
			} else {
				final ContentProviderOperation op = builder.newInsertOperation(
						unzipDirFullPath + info.file_name,
						info.file_name,
						1 == info.isdir,
						info.size,
						unzipDirFullPath);
				operations.add(op);
			}
		}
		return operations;
	}
}
