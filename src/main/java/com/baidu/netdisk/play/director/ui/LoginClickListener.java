/*
 * On tap, opens the login and register screen from the fragment's host activity, then records one
 * statistics count for the login click.
 */
package com.baidu.netdisk.play.director.ui;

import android.view.View;

import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;

/**
 * 登录按钮点击事件
 */
class LoginClickListener implements View.OnClickListener {

	final MyListFragment fragment;

	LoginClickListener(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LoginRegisterActivity.startActivity(fragment.getActivity());
		NetdiskStatisticsLog.updateCount("DMTJ_login_in_pp");
	}
}
