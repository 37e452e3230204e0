package com.baidu.netdisk.play.ui.manager;

/**
 * 
 * 	通过wifi checkBox 设置设置状态变化的监听器
 */
public interface FlowAlertDialogManager$WifiOnlyCheckStateChangeListener {
	/**
	 * 
	 * 状态改变
	 * @param checked 选中状态
	 * 
	 */
	public void onStateChanged(boolean checked);
}
