/*
 * Contract for one pager page: getView supplies the page's View and clearView releases it.
 */
package com.baidu.netdisk.play.ui.bean;

import android.view.View;

public interface ItemView {

	/**
	 * 
	 * 得到View
	 * 
	 * @return 	View
	 * 
	 */
	public View getView();
	/**
	 * 
	 * 清除View
	 */
	public void clearView();

}
