/*
 * Runs a third-party login in a SAPI web view for the SocialType passed under EXTRA_SOCIAL_TYPE,
 * finishing at once if the extra is missing. The title comes from initTitle, and back, finish and
 * authorization callbacks are attached before loadSocialLogin starts. startHttpAccountThirdInfo
 * asks AccountBroadcaster for the third-party account info with
 * mGetAccountThirdInfoResultReceiver. Code 1 passes mAuthBean to getAccountThirdInfoSuccess, which
 * returns it under KEY_AUTHSERIALIZABLE with RESULT_AUTH_SUCCESS; code 2 returns
 * RESULT_AUTH_FAILURE and finishes.
 */
package com.baidu.netdisk.play.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.Window;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

public class OtherLoginActivity extends BaseActivity implements ICommonTitleBarClickListener {
	private static final String TAG = "OtherLoginActivity";
	
	/**
	 * Intent key whose value is read back as a Serializable SocialType.
	 */
	public static final String EXTRA_SOCIAL_TYPE = "social_type";
	/**
	 * Result codes this activity passes to setResult for its caller.
	 */
	public static final int RESULT_AUTH_SUCCESS = 1001;
	public static final int RESULT_AUTH_FAILURE = 1002;
	/**
	 * Key of the AuthBean in the result intent on success.
	 */
	public static final String KEY_AUTHSERIALIZABLE = "authSerializable";
	public static final String EXTRA_RESULT_CODE = "result_code";
	public static final String EXTRA_RESULT_MSG = "result_msg";
	/**
	 * 判断是不是第一次登录
	 */
	public static int mFirstLogin = 0;
	/**
	 * 是否第三方登录
	 */
	public static boolean mOtherAccountLogin;

	private SocialType mSocialType;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.other_login_activity;
	}

	@Override
	protected void initView() {
		mSocialType = (SocialType) getIntent().getSerializableExtra(
				EXTRA_SOCIAL_TYPE);
		// Without a social type there is nothing to load, so the activity closes before any title
		// or web view setup.
		if (mSocialType == null) {
			finish();
			return;
		}
		
		if (mTitleBar == null) {
			mTitleBar = new TitleBar(this);
		}
		mTitleBar.setTitle(initTitle(mSocialType));
		mTitleBar.setClickListener(this);

		SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
		ProgressBarHelper.initProgressBar(this, sapiWebView);

		sapiWebView
				.setOnBackCallback(new OtherLoginBackCallback(this,sapiWebView));
		sapiWebView.setOnFinishCallback(new OtherLoginFinishCallback(this));

		sapiWebView
				.setAuthorizationListener(new OtherLoginAuthorizationListener(this));
		
		sapiWebView.loadSocialLogin(mSocialType, true);
	}
	
	/**
	 * Maps three social types to their title strings; any other type leaves the title empty.
	 */
	private String initTitle(SocialType mSocialType) {
		String title = "";
		switch (mSocialType) {
		case SINA_WEIBO:
			title = getString(R.string.other_login_ostype_sina);
			break;
		case QQ:
			title = getString(R.string.other_login_ostype_qq);
			break;
		case RENREN:
			title = getString(R.string.other_login_ostype_renren);
			break;
		default:
			break;
		}
		return title;
	}

	@Override
	public void onLeftButtonClicked() {
		Logger.d(TAG, "onBackClick::finish():onBackClick:");
		finish();
	}

	@Override
	public void onRightButtonClicked() {
	}
	
	/**
	 * Closes on returning to the foreground once the app account reports a login.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (AccountUtils.getInstance().isLoggedIn()) {
			finish();
		}
	}
	
	/**
	 * Bean handed to getAccountThirdInfoSuccess when the info request reports code 1.
	 */
	AuthBean mAuthBean = null;
	/**
	 * A null bean does nothing, so the activity stays open with no result set; a non-null one sets
	 * the static mOtherAccountLogin flag and returns the bean.
	 */
	final void getAccountThirdInfoSuccess(AuthBean authBean) {
		if (authBean != null) {
			mOtherAccountLogin = true;
			Logger.d(TAG, "authBean::" + authBean.toString());

			Intent intent = new Intent();
			intent.putExtra(KEY_AUTHSERIALIZABLE, authBean);
			setResult(RESULT_AUTH_SUCCESS, intent);
			finish();
		}
	}

	final void startHttpAccountThirdInfo(String authId) {
		// Uses the application context for the request; the answer arrives at the receiver below.
		AccountBroadcaster.getAccountThirdInfo(getApplicationContext(), mGetAccountThirdInfoResultReceiver, authId);
	}

	/**
	 * Its Handler is created during field initialisation on the UI thread, so the result callbacks
	 * can call setResult and finish directly.
	 */
	final ResultReceiver mGetAccountThirdInfoResultReceiver = new ResultReceiver(
			new Handler()) {

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			
			super.onReceiveResult(resultCode, resultData);
			
			switch (resultCode) {
			case 1:
				getAccountThirdInfoSuccess(mAuthBean);
				break;
			// Failure returns RESULT_AUTH_FAILURE with no intent data.
			case 2:
				Logger.d(TAG, "GetAccountThirdInfo fail");
				setResult(RESULT_AUTH_FAILURE);
				finish();
				break;

			// Any other code is ignored and the activity stays open.
			default:
				break;
			}
		}};

}
