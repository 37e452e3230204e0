/*
 * Registered with PassUtil by BaiduWallet.initWallet(IWalletListener). Each normalize call
 * forwards the map to the wallet's current listener's onLoginChanaged, skipping it when none is
 * set, and returns false.
 */
package com.baidu.wallet.api;

import android.content.Context;

import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;

import java.util.Map;

class LoginChangeNormalizer implements PassUtil.IPassNormalize {
	final BaiduWallet wallet;
	LoginChangeNormalizer(BaiduWallet wallet) {
		this.wallet = wallet;
	}
	@Override
	public boolean onNormalize(Context context, int type, Map map) {
		LogUtil.logd("onNormalize ");
		if (wallet.walletListener != null) {
			wallet.walletListener.onLoginChanaged(context, map);
		}
		return false;
	}
}
