/*
 * Handles the user-info result for a LoginPresenter on the given Handler. Unless
 * cancelSilentLogin() returns true, code 1 with a DirectorExpandUserInfoBean under
 * "com.baidu.netdisk.RESULT" logs in by session with the stored AuthBean, then loads that info.
 * Every other outcome dismisses a showing loading dialog, logs out the SAPI account, calls
 * AccountChangeHandler.onLogout and, while a login view exists, shows a server-error toast.
 */
package com.baidu.netdisk.play.ui.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

class LoginPresenterResultReceiver extends ResultReceiver {
	final AuthBean authBean;
	final LoginPresenter presenter;

	LoginPresenterResultReceiver(LoginPresenter p, Handler handler, AuthBean b) {
		super(handler);
		presenter = p;
		authBean = b;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (!presenter.cancelSilentLogin()) {
			if (resultCode == 1) {
				DirectorExpandUserInfoBean directorExpandUserInfoBean = resultData.getParcelable("com.baidu.netdisk.RESULT");
				if (directorExpandUserInfoBean != null) {
					// Session login runs before loadUserInfo, and the early return skips the
					// rollback below.
					presenter.loginBySession(authBean);
					presenter.loadUserInfo(directorExpandUserInfoBean);
					return;
				}
			}
			if (presenter.loadingDialog != null
					&& presenter.loadingDialog.isShowing()) {
				presenter.loadingDialog.dismiss();
			}
			
			SapiAccountManager.getInstance().logout();
			AccountChangeHandler.onLogout();
			if (presenter.loginView != null) {
				ToastUtil.showToast(R.string.login_fail_server_error);
			}
		}
	}
}
