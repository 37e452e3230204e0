/*
 * Login callback whose success path stores the returned login type and bduss in AccountManager and
 * then calls the AdvertiseDatabaseHelper host's onLoginSuccess. A failed login only shows a
 * localized toast.
 */
package com.baidu.wallet;

import android.content.Context;

import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

class WalletLoginListener implements ILoginBackListener {
	final Context context;
	final AdvertiseDatabaseHelper walletHost;
	WalletLoginListener(AdvertiseDatabaseHelper walletHost, Context context) {
		this.walletHost = walletHost;
		this.context = context;
	}
	
	@Override
	public void onFail(int statusCode, String msg) {
		GlobalUtils.toast(context,
				ResUtils.getString(context, "wallet_base_login_fail"));
	}

	@Override
	public void onSuccess(int loginType, String bduss) {
		// Credentials are saved before onLoginSuccess runs, so the host continues with
		// AccountManager already holding the new login.
		AccountManager.getInstance(context).saveBdussOrToken(loginType, bduss);
		walletHost.onLoginSuccess(context);
	}
}
