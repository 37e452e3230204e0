package com.baidu.netdisk.kernel.device.monitor.battery;

/**
 * 电池电量变化的监听接口描述
 */
public interface PowerChangedListener {

	/**
	 * 电池电量变化回调
	 * 
	 * @param percent
	 */
	void onPowerChanged(int percent);
}
