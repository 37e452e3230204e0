/*
 * Receives media mount and unmount broadcasts and tells a StateChangeListener whether the affected
 * volume was the SD card or internal storage. The path in each broadcast's data is compared with
 * paths held in a StoragePaths object that is kept across broadcasts. Any other action is only
 * logged.
 */
package com.baidu.netdisk.kernel.device.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.storage.StoragePaths;

/**
 * 外部存储器状态变化监听
 */
public class StorageStatusMonitor extends BroadcastReceiver {

	private static final String TAG = "StorageStatusMonitor";

	/** 用于检查sd卡是否变化的路径 */
	private StoragePaths storagePaths;

	/**
	 * 当sd卡发生状态变化时调用的监听
	 */
	public static interface StateChangeListener {
		/**
		 * sd状态发生变化
		 */
		public void onSdCardChanged();
		
		/**
		 * 内部空间发生变化
		 */
		public void onInternalStorageChanged();
	}

	/**
	 * sd卡状态变化监听
	 */
	private StateChangeListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {

		Logger.debug(TAG, "intent.getAction()= " + intent.getAction());

		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)
				|| intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

			// Paths are reloaded on mount; an unmount is matched against the paths from the last
			// load, as the volume is gone by then.
			if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				storagePaths = StoragePaths.load(context);
			} else if (storagePaths == null) {
				// On an unmount with no paths loaded yet, the existing instance is fetched rather
				// than reloaded.
				storagePaths = StoragePaths.getInstance(context);
			}

			// The SD card path is checked first, then the internal path. A path matching neither
			// is ignored, and nothing is called when no listener is set.
			if (intent.getData().getPath().equals(storagePaths.getSdCardPath())) {
				Logger.info(TAG, "SD card state changed");
				if (listener != null) {
					listener.onSdCardChanged();
				}
			} else if (intent.getData().getPath().equals(storagePaths.getInternalStoragePath())) {
				Logger.info(TAG, "internal storage state changed");
				if (listener != null) {
					listener.onInternalStorageChanged();
				}
			}
		}
	}
}
