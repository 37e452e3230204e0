/*
 * Requests the theme and music lists for an IThemeListView and reacts when a theme is chosen.
 * Theme-list results come back through themeReceiver, a ThemeListReceiver that reports them to
 * view.onGetThemeListFinished. Choosing a theme notifies the view first and then starts
 * SaveThemeTask for the chosen info.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.service.DirectorRequester;

/**
 * 主题列表获取实现类
 */
public class ThemeListPresenter {
	public IThemeListView view;
	//获取主题列表
	private ResultReceiver themeReceiver = new ThemeListReceiver(this, new Handler());

	public ThemeListPresenter(IThemeListView view) {
		this.view = view;
	}
	
	void onThemeSelected(VideoDetailInfo videoInfo) {
        view.onThemeSelectionChanged();
        
		new SaveThemeTask(this, videoInfo).execute(new Void[0]);
	}
	
	/**
	 * 开始请求主题和配乐列表
	 */
	public void loadThemeList() {
		// Only the theme request is given a receiver; null is passed for the music request.
		ResultReceiver musicReceiver = null;
		//获取主题列表
		registerReceivers(themeReceiver, musicReceiver);
	}
	
	/**
	 * 重新请求主题和配乐列表
	 */
	public void refresh() {
		loadThemeList();
	}

	private void registerReceivers(ResultReceiver themeResultReceiver, ResultReceiver musicResultReceiver) {
		DirectorRequester.getThemeList(view.getContext() , themeResultReceiver);
		DirectorRequester.getMusicList(view.getContext(), musicResultReceiver);
	}
}
