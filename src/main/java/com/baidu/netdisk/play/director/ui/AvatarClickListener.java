/*
 * Sends avatar taps straight to the fragment's avatar presenter, which handles setting a new
 * avatar.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

/**
 * 监听头像点击事件
 */
class AvatarClickListener implements View.OnClickListener {

	final MyListFragment fragment;

	AvatarClickListener(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mSetAvatarPresenter.setAvatar();
	}
}
