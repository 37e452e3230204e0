package com.baidu.netdisk.play.ui;

import android.content.Context;

/**
 * App中各视图的基类接口，包括Activity和Fragment
 */
public interface IView {

	/**
	 * 返回当前视图的上下文
	 */
	Context getContext();
}
