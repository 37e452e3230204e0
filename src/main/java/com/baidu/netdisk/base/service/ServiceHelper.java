/*
 * Static helpers for callers of the application's service: they check connectivity before a
 * request, build the Intent that starts the service with the bduss string and a ResultReceiver
 * attached, and report failures back through that receiver. Every error sent here uses result code
 * 2 with a Bundle that carries either the network-error flag or a remote error code, and
 * hasNetworkError lets the receiving side tell the two apart.
 */
package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;

/**
 * 网盘SERVICE助手类
 */
public class ServiceHelper {
	private static final String EXTRA_BDUSS = "com.baidu.netdisk.extra.BDUSS";

	private static final String EXTRA_ERROR = "com.baidu.netdisk.ERROR";

	private static final String EXTRA_ERROR_NETWORK = "com.baidu.netdisk.ERROR_NETWORK";

	private static final String EXTRA_RESULT_RECEIVER = "com.baidu.netdisk.extra.RESULT_RECEIVER";

	/**
	 * Shared by all calls, created lazily from the first Context passed to checkNetwork and reused
	 * afterwards, so contexts passed later are not used to build it.
	 */
	private static NetworkChecker networkChecker;

	/**
	 * 检查网络状态
	 * 
	 * @param context
	 * @param resultReceiver
	 * @param bduss
	 * @return
	 */
	protected static boolean checkNetworkForRequest(Context context, ResultReceiver resultReceiver,
			String bduss) {
		// Checks run in order and stop at the first failure: a null context returns false with no
		// callback, a missing network sends the network error to the receiver, and an empty bduss
		// then returns false without notifying anyone.
		return context != null && checkNetwork(context, resultReceiver) && !TextUtils.isEmpty(bduss);
	}

	/**
	 * 检查网络状态
	 * 
	 * @param context
	 * @param resultReceiver
	 * @return
	 */
	protected static boolean checkNetwork(Context context, ResultReceiver resultReceiver) {
		if (networkChecker == null) {
			networkChecker = new NetworkChecker(context);
		}
		if (!networkChecker.isNetworkAvailable()) {
			if (resultReceiver != null) {
				Bundle data = new Bundle();
				data.putBoolean(EXTRA_ERROR_NETWORK, true);
				resultReceiver.send(2, data);
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 判断是否有网络错误
	 * 
	 * @param bundle
	 * @return
	 */
	public static boolean hasNetworkError(Bundle bundle) {
		// Only the presence of the key counts, not its boolean value; a Bundle from
		// sendRemoteError carries only the error code and so yields false.
		return bundle.containsKey(EXTRA_ERROR_NETWORK);
	}

	/**
	 * 发送网络错误
	 * 
	 * @param e
	 * @param receiver
	 */
	public static void sendNetworkError(IOException e, ResultReceiver receiver) {
		if (receiver != null) {
			Bundle data = new Bundle();
			data.putBoolean(EXTRA_ERROR_NETWORK, true);
			receiver.send(2, data);
		}
	}

	/**
	 * 发送远端异常 
	 * @param e
	 * @param receiver
	 */
	public static void sendRemoteError(RemoteException e, ResultReceiver receiver) {
		if (receiver != null) {
			Bundle data = new Bundle();
			data.putInt(EXTRA_ERROR, e.getErrorCode());
			receiver.send(2, data);
		}
	}

	/**
	 * 获取服务Intent
	 * 
	 * @param context
	 * @param bduss
	 * @param resultReceiver
	 * @return
	 */
	protected static Intent buildServiceIntent(Context context, String bduss,
			ResultReceiver resultReceiver) {
		Intent intent = new Intent(context, BaseApplication.getServiceClass());
		if (bduss != null) {
			intent.putExtra(EXTRA_BDUSS, bduss);
		}
		if (resultReceiver != null) {
			intent.putExtra(EXTRA_RESULT_RECEIVER, resultReceiver);
		}
		return intent;
	}

}
