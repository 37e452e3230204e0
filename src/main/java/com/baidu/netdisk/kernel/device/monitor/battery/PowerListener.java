package com.baidu.netdisk.kernel.device.monitor.battery;

/**
* 电池连接状态监听
*/
public interface PowerListener {
	
	/**
	 * 电池连接到电源回调
	 */
	void onPowerConnected();
	
	/**
	 * 电池与电源的连接断开回调
	 */
	void onPowerDisconnected();

}
