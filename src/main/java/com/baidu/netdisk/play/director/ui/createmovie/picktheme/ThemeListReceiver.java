/*
 * Hands theme-list results to the presenter it wraps. Every result code goes to the view, and a
 * failure code also shows a toast.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.util.ToastUtil;

/**
 * 主题列表接口回调
 * 
 */
class ThemeListReceiver extends WeakRefResultReceiver<ThemeListPresenter> {

	public ThemeListReceiver(ThemeListPresenter context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected void onResult(ThemeListPresenter weakRef, int resultCode,
			Bundle bundle) {
		weakRef.view.onGetThemeListFinished(resultCode);
		// 2 表示请求失败
		if (resultCode == 2) {
			// The bundle picks the message: a network error gets the network toast, and any other
			// failure gets the server-error toast.
			if (ServiceHelper.hasNetworkError(bundle)) {
				ToastUtil.showToast(R.string.network_exception_message);
			} else {
				ToastUtil.showToast(R.string.server_error_tips);
			}
		}
	}
}
