/*
 * Hosts a SAPI web view that loads the password-retrieval page, under a title bar whose left
 * button walks back through the web view's history before closing the activity. initView sets the
 * title, then wires the back, finish and change-password callbacks (each given this activity) and
 * loads the page only after all of them are set.
 */
package com.baidu.netdisk.play.ui.account;

import android.os.Bundle;
import android.view.Window;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.sapi2.SapiWebView;

public class ForgetPwdActivity extends BaseActivity implements
		ICommonTitleBarClickListener {
	private static final String TAG = "ForgetPwdActivity";

	private SapiWebView mSapiWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate because a window feature must be requested before any
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	protected void initView() {
		if (mTitleBar == null) {
			mTitleBar = new TitleBar(this);
		}
		mTitleBar.setTitle(getResources().getString(R.string.retrieve_pwd));
		mTitleBar.setClickListener(this);

		mSapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
		// The progress bar is attached before the page loads so it can track the first load.
		ProgressBarHelper.initProgressBar(this, mSapiWebView);

		mSapiWebView.setOnBackCallback(new ForgetPwdBackCallback(this));
		mSapiWebView.setOnFinishCallback(new ForgetPwdFinishCallback(this));
		
		mSapiWebView.setChangePwdCallback(new ForgetPwdChangePwdCallback(this));

		mSapiWebView.loadForgetPwd();
	}

	@Override
	public void onLeftButtonClicked() {
		Logger.d(TAG, "onBackClick::finish():onBackClick:");
		goBack();
	}

	@Override
	public void onRightButtonClicked() {
	}

	/**
	 * Steps one page back in the web view when it has history; otherwise closes the activity.
	 */
	final void goBack() {
		if (mSapiWebView == null) {
			this.finish();
		}
		if (mSapiWebView.canGoBack()) {
			mSapiWebView.goBack();
		} else {
			this.finish();
		}
	}
}
