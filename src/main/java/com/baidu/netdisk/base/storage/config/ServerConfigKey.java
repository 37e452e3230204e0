/*
 * Maps a numeric server configuration category to the string stored under a fixed name in
 * ServerConfigStore.
 */
package com.baidu.netdisk.base.storage.config;

import com.baidu.netdisk.kernel.storage.config.ServerConfigStore;

/**
* <p>Title: ServerConfigKey</p>
 */
public class ServerConfigKey {

	
	/**
	 * <p>Title: CfgConfigType</p>
	 * <p>Description:服务器分配配置的种类 </p>
	 *
	 */
	public static interface CfgConfigType{
		/**
		 * Interface fields are implicitly static final constants, which lets getKey use them as
		 * switch case labels.
		 */
		public int ANDROID_PATH = 0; // android客户端分配的相关配置 服务器分配客户端的一些存储路径
		public int SYSTEM_LIMIT = 1; // android系统级别的限制
		public int APPLICATION = 2; // 应用上的限制
		public int UNICOM = 3; // 联通相关
		public int PRIVILEGE = 4; // 特权弹框
		public int LAUNCH_PERMISSION = 5;
	}	
	
	
	/**
	 * 获取key
	 * @param cfgType
	 * @return
	 */
	public static String getKey(int cfgType){
		// Any cfgType outside 0 to 5 falls to the default branch and returns this empty string;
		// for a known type the result is whatever ServerConfigStore holds, e.g. type 1 reads the
		// value stored under system_limit.
		String key = "";
		switch(cfgType){
		case CfgConfigType.ANDROID_PATH:
			key = ServerConfigStore.getInstance().getString("android_path");
			break;
		case CfgConfigType.SYSTEM_LIMIT:
			key = ServerConfigStore.getInstance().getString("system_limit");
			break;			
		case CfgConfigType.APPLICATION:
			key = ServerConfigStore.getInstance().getString("application");
			break;	
		case CfgConfigType.UNICOM:
			key = ServerConfigStore.getInstance().getString("unicom");
			break;	
		case CfgConfigType.PRIVILEGE:
			key = ServerConfigStore.getInstance().getString("privilege");
			break;	
		case CfgConfigType.LAUNCH_PERMISSION:
			key = ServerConfigStore.getInstance().getString("launch_permission");
			break;	
		default:
			break;
		}
		return key;
	}
}
