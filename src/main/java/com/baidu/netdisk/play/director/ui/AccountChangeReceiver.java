/*
 * Connects account login and logout broadcasts to the owning fragment: a login triggers its
 * login-time data load, and a logout resets its count, VIP view and tabs.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.Context;

import com.baidu.netdisk.account.broadcast.AbstractAccountChangeBroadcastReceiver;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * 账户信息变化
 */
class AccountChangeReceiver extends AbstractAccountChangeBroadcastReceiver {

	final MyListFragment fragment;

	AccountChangeReceiver(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onLogin(Context context) {
		Logger.d("MineVideoMainFragment", " DDBG onLogin ok");
		// The fragment decides which data to reload; this receiver only signals that a login
		// finished.
		fragment.initDataWhenLogin();
	}

	@Override
	protected void onLogout(Context context) {
		Logger.d("MineVideoMainFragment", " DDBG onLogout ok");
		// A logout resets the count to 0, turns the VIP view off and clears the tabs, in that
		// order.
		fragment.refreshCount(0);
		fragment.refreshIsVipView(false);
		fragment.mPageAdapter.clearTab();
	}
}
