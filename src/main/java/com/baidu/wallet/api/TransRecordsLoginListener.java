/*
 * Login callback that checkTransRecords uses when the user is logged out. Failure shows a toast.
 * Success repeats the logged-in branch: it fills walletImpl, syncs login state into
 * AccountManager, clears mHasHomePage and runs the records privacy check.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.paysdk.PrivacyProtectionCheck;
import com.baidu.wallet.AdvertiseDatabaseHelper;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class TransRecordsLoginListener implements ILoginBackListener {
	final Context context;
	final BaiduWallet wallet;
	TransRecordsLoginListener(BaiduWallet wallet, Context context) {
		this.wallet = wallet;
		this.context = context;
	}
	@Override
	public void onFail(int statusCode, String msg) {
		GlobalUtils.toast(context,
				ResUtils.getString(context, "wallet_base_login_fail"));
	}

	@Override
	public void onSuccess(int loginType, String bduss) {
		if (wallet.walletImpl == null) {
			wallet.walletImpl = AdvertiseDatabaseHelper.getInstance();
		}
		// The loginType and bduss arguments are not used; syncLoginState reads both again from the
		// wallet listener.
		wallet.syncLoginState(context);
		BeanConstants.mHasHomePage = false;
		// 16L equals BaiduWallet.SERVICE_ID_RECORD.
		PrivacyProtectionCheck.getInstance().checkPwdActivity(context, 16L);
	}
}
