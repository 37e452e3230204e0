/*
 * Receives the VIP check broadcast and redraws the fragment's VIP view from the account's current
 * VIP flag.
 */
package com.baidu.netdisk.play.director.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;

/**
 * VIP 状态接受专用广播
 */
class VipStatusReceiver extends BroadcastReceiver {

	final MyListFragment fragment;

	VipStatusReceiver(MyListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null check and action match drop any other intent, so only the VIP check action
		// reaches the fragment.
		if (intent != null
				&& "com.baidu.netdisk.ACTION_CHECK_VIP".equals(intent.getAction())) {
			Logger.d("MineVideoMainFragment", " DDBG CheckVipBroadcastReceiver ok");
			// The VIP state is read from the account again on each broadcast rather than from the
			// intent.
			fragment.refreshIsVipView(
					AccountUtils.getInstance().isVip());
		}
	}
}
