/*
 * Builds the result receiver for movie creation requests, which turns a failed result into a
 * toast. Results are posted on the main looper, so the toasts are shown from the UI thread.
 */
package com.baidu.netdisk.play.director.ui.createmovie;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.util.ToastUtil;

public class CreateMovieReceiverFactory {

	public static ResultReceiver createReceiver() {
		// The handler uses the application's main looper, so onReceiveResult runs on the main
		// thread whichever thread creates the receiver.
		return new ResultReceiver(new Handler(NetDiskPlayApplication.getInstance().getMainLooper())) {
			@Override
			protected void onReceiveResult(final int resultCode, final Bundle resultData) {
				super.onReceiveResult(resultCode, resultData);

				// Only result code 2 is handled; every other code, success included, gets no toast
				// here.
				if (resultCode == 2) {
					// A network error takes precedence over any server error code in the bundle.
					if (ServiceHelper.hasNetworkError(resultData)) {
						ToastUtil.showToast(R.string.network_exception_message);
					} else {
						// Bundle.getInt returns 0 when this key is missing, so such a result falls
						// into whichever case matches 0, or the default.
						int errorType = resultData.getInt("com.baidu.netdisk.ERROR");
						switch (errorType) {
							case ErrorCode.CLOUD_NO_SPACE:
								ToastUtil.showToast(R.string.my_video_list_creating_err_cloud_no_space);
								break;
							case ErrorCode.DRAFT_COUNT_OUT_OF_BOUND:
								ToastUtil.showToast(R.string.server_error_draft_video_count_out_of_bound);
								break;
							case ErrorCode.IMAGE_COUNT_OUT_OF_BOUND:
								ToastUtil.showToast(R.string.server_error_image_count_out_of_bound);
								break;
							case ErrorCode.REQUEST_COUNT_OUT_OF_BOUND:
								ToastUtil.showToast(R.string.server_error_create_video_request_count_out_of_bound);
								break;
							// Any code without its own case gets the general server error toast.
							default:
								ToastUtil.showToast(R.string.server_error_tips);
								break;
						}
					}
				}
			}
		};
	}
}
