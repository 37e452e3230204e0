/*
 * Static storage paths plus two settings writes: one stores the network-tips switch in the
 * anonymous config store, the other makes sure download_at_wifi is set.
 */
package com.baidu.netdisk.base.storage.config;

import android.os.Environment;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.device.storage.DevicePaths;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

public class StorageConfig {

	/**
	 * Both paths are computed once, when the class is first loaded, so later storage changes are
	 * not reflected in them.
	 */
	public static String externalStoragePath = Environment
			.getExternalStorageDirectory().getPath() + "/BaiduNetdisk";
			
	//预览文件夹
	public static String previewPath = DevicePaths.getStoragePath()+ "preview/BaiduNetdisk";

	/**
	 * 保存
	 * @param nowOpt
	 */
	public static void saveSetting(boolean nowOpt) {

		AnonymousConfigStorage.getInstance().putBoolean(NetworkChecker.networkTipsSwitcherKey,
				nowOpt);
		AnonymousConfigStorage.getInstance().commit();
	}

	/**
	 * 初始化默认下载配置：非Wifi环境下不可下载
	 */
	public static void initDefaultDownloadSetting(){
		// Reading false writes true and commits; reading true leaves the store untouched.
		boolean key = ConfigManager.getInstance().getBoolean("download_at_wifi");
		if(!key){
			ConfigManager.getInstance().putBoolean("download_at_wifi", true);
			ConfigManager.getInstance().commit();
		}
	}
}
