package com.baidu.netdisk.play.ui.manager;

/**
 * 
 * 	Dialog回调
 */
public interface DialogCtrListener {
	/**
	 * 
	 * 确定
	 * 
	 */
    void onConfirm();

	/**
	 * 
	 * 取消
	 * 
	 */
	void onCancel();
}
