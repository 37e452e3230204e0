package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import com.baidu.netdisk.play.ui.IView;

/** 
 * 主题列表视图回调
 */
public interface IThemeListView extends IView {

	/**
	 * 获取主题列表完成
	 * @param errCode
	 */
	void onGetThemeListFinished(int errCode);
	
	/**
	 * 当前选中的主题改变了
	 */
	void onThemeSelectionChanged();

	
}
