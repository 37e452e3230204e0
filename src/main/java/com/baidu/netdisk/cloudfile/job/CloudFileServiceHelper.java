package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.cloudfile.storage.config.DiffStateStore;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;

import java.util.ArrayList;

public class CloudFileServiceHelper extends ServiceHelper {

	/**
	 * Every intent built here carries service type 1, on top of whatever buildServiceIntent sets.
	 */
	protected static Intent createServiceIntent(Context context, String account, ResultReceiver resultReceiver) {
		return buildServiceIntent(context, account, resultReceiver).putExtra("com.baidu.netdisk.EXTRA_SERVICE_TYPE",
				1);
	}

	/**
	 * 启动后台diff请求。
	 *
	 * @param context        Context
	 * @param resultReceiver 用于回调结果给调用方
	 */
	public static void startDiffService(Context context, ResultReceiver resultReceiver) {
		if (!checkNetwork(context, resultReceiver)) {
			return;
		}

		// When DiffStateStore reports no diff result, the request is sent only over Wi-Fi.
		// Otherwise any network that passed checkNetwork is enough.
		if (!DiffStateStore.isDiffResult() && !NetWorkStatus.isWifiConnected(context)) {
			return;
		}

		String bduss = AccountUtils.getInstance().getBduss();
		// With an empty bduss no service is started and the receiver gets no callback.
		if(TextUtils.isEmpty(bduss)){
			return;
		}
		Intent intent = createServiceIntent(context, bduss, resultReceiver).setAction("com.baidu.netdisk.ACTION_DIFF_NO_FREQUENCY_CTRL");
		context.startService(intent);
	}

	/**
	 * Deletes the files (server paths) of the signed-in account from the cloud; the receiver gets
	 * 1 once the server deleted any of them, else 2.
	 */
	public static void deleteFiles(Context context, ResultReceiver resultReceiver, ArrayList<String> paths) {
		String bduss = AccountUtils.getInstance().getBduss();
		if (!checkNetworkForRequest(context, resultReceiver, bduss)) {
			return;
		}
		context.startService(createServiceIntent(context, bduss, resultReceiver)
				.setAction(CloudFileScheduler.ACTION_DELETE).putStringArrayListExtra("com.baidu.netdisk.EXTRA_PATH", paths));
	}

	/**
	 * 如果请求更新的目录正在被其它任务更新处理中，则不进行本次刷新。
	 *
	 * @param context        Context
	 * @param resultReceiver ResultReceiver
	 * @param directory      准备刷新的地址
	 * @param helper         CloudFileProviderHelper
	 * @return 是否正在被刷新
	 */
	static boolean cancelRefreshIfBusy(Context context, ResultReceiver resultReceiver, String directory,
			CloudFileProviderHelper helper) {
		// A directory counts as busy if an operation is running on it or it is being refreshed.
		int operatingState = helper.getOperatingState(context, directory);
		int refreshingState = helper.getRefreshingState(context, directory);
		boolean operation = CloudFileProviderHelper.isStateRunning(operatingState);
		boolean refreshing = helper.isStateRefreshing(refreshingState);
		if (operation || refreshing) {
			if (resultReceiver != null) {
				Bundle bundle = new Bundle();
				// ACTION_DELETE takes precedence when both states are set. The receiver always
				// gets code 3 on cancel, and the method returns true.
				bundle.putString("com.baidu.netdisk.RESULT", operation ? "com.baidu.netdisk.ACTION_DELETE"
						: "com.baidu.netdisk.ACTION_GET_DIRECTORY_FILE_LIST");
				resultReceiver.send(3, bundle);
			}
			Logger.info("CloudFileServiceHelper", "正在强刷" + directory + ",本次刷新取消");
			return true;
		}
		return false;
	}

	/**
	 * While another job refreshes or operates on the directory, the request is answered from the
	 * local tables instead of the server. The receiver then gets code 1 with RESULT telling
	 * whether the directory is in the local tables, as after a listing; the other job's rows reach
	 * the observers of the directory.
	 *
	 * @return whether the request was answered from the cache
	 */
	static boolean tryLoadFromCache(Context context, ResultReceiver resultReceiver, String directory,
			CloudFileProviderHelper helper) {
		int operatingState = helper.getOperatingState(context, directory);
		int refreshingState = helper.getRefreshingState(context, directory);
		if (!CloudFileProviderHelper.isStateRunning(operatingState) && !helper.isStateRefreshing(refreshingState)) {
			return false;
		}
		Logger.info("CloudFileServiceHelper", directory + " is busy, answered from the cache");
		if (resultReceiver != null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("com.baidu.netdisk.RESULT", helper.isDirectoryExist(context, directory));
			resultReceiver.send(1, bundle);
		}
		return true;
	}
}
