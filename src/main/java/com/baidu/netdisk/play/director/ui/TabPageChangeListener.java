/*
 * Listens to the tab ViewPager: each page change stops playback in the fragment and counts which
 * tab was chosen, with page 0 as the publish list and page 1 as drafts.
 */
package com.baidu.netdisk.play.director.ui;

import android.support.v4.view.ViewPager;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

	final MyListFragment fragment;

	TabPageChangeListener(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int postion) {
		// Playback stops before the counting, so a video on the page being left never keeps
		// playing behind the new tab.
		fragment.stopPlay();
		if (postion == 1) { // 草稿箱
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_select_my_draft_tab_count");
		} else if (postion == 0) {// 发布列表
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_select_my_publish_tab_count");
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
