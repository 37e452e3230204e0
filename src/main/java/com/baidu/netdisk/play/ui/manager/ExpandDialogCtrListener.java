package com.baidu.netdisk.play.ui.manager;

/**
 * 
 * 	多button Dialog
 */
public interface ExpandDialogCtrListener extends DialogCtrListener{
	/**
	 * 
	 * 中间按钮点击事件
	 * 
	 */
    void onNeutral();
}
