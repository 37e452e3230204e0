/*
 * View contract for the theme-picking screen, used to open the draft list and to reach the hosting
 * Activity.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.app.Activity;

import com.baidu.netdisk.play.ui.IView;

/**
 * 选择主题页面视图
 */
public interface IPickThemeView extends IView {

	void forwardToDraftListView();

	Activity getActivity();
}
