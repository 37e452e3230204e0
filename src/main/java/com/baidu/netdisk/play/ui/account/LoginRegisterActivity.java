/*
 * Login and registration screen built on a view pager whose pages come from initPageItemList; that
 * list holds one LoginRegisterItemView, so the login page index is 0 and the bottom buttons are
 * hidden. The buttons move to the login page and, 500 ms later, switch its pager view, while
 * onPageSelected toggles the buttons, the keyboard, paging and a reload of the login web view. A
 * finished login goes through LoginPresenter, which reports back via onLoginSuccess to return
 * RESULT_OK. The style extra decides whether back presses step inside the login page or leave the
 * screen.
 */
package com.baidu.netdisk.play.ui.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.model.AuthBean;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.bean.ItemView;
import com.baidu.netdisk.play.ui.bean.LoginRegisterItemView;
import com.baidu.netdisk.play.ui.manager.ViewPagerManager;
import com.baidu.netdisk.play.ui.widget.CustomViewPager;
import com.baidu.netdisk.play.ui.widget.SingleClickButton;
import com.baidu.netdisk.widget.PageIndexView;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

public class LoginRegisterActivity extends BaseActivity implements
		View.OnClickListener, ILoginView,
		LoginRegisterPagerView.OnLoginRegisterViewSwitchOverListenner,
		ViewPagerManager.OnPagerSelectedListenner {
	private static final String TAG = "LoginRegisterActivity";

	/**
	 * Milliseconds to wait after scrolling to the login page before the login or register view is
	 * switched in.
	 */
	private static final long DELAY_TIME = 500;
	/**
	 * Index of the login/register page, set in initView to the last page; with the single page
	 * built here it is 0.
	 */
	int loginRegisterPagePos;
	LoginRegisterPagerView mLoginRegisterPagerView;

	private SingleClickButton mLoginBtn;

	private SingleClickButton mRegisterBtn;

	private Dialog mProgressDialog;

	public static final int NORMAL_STYLE = 100;
	public static final int ANONYMOUS_OPEN_STYLE = 101;
	public static final String KEY_STYLE = "type";
	public static final String KEY_CONFIG = "config";
	/**
	 * Overwritten in initView from the KEY_STYLE extra, falling back to NORMAL_STYLE when the
	 * extra is absent.
	 */
	int style = NORMAL_STYLE;

	ViewPagerManager mViewPagerManager;
	LoginViewManager mLoginViewManager;
	private RegisterViewManager mRegisterViewManager;

	private int pageCount;
	private List<ItemView> pageList;

	/**
	 * Anonymous style hides the bottom buttons and lets back presses leave the screen directly.
	 */
	public static void startActivityForResultFromAnonymous(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, LoginRegisterActivity.class);
		intent.putExtra(KEY_STYLE, ANONYMOUS_OPEN_STYLE);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Fragment 调用startActivityForResult，setResult接收数据才有效
	 * 
	 * @param context
	 * @param fragment
	 * @param requestCode
	 */
	public static void startActivityForResultFromAnonymousByFragment(
			Context context, Fragment fragment, int requestCode) {
		Intent intent = new Intent(context, LoginRegisterActivity.class);
		intent.putExtra(KEY_STYLE, ANONYMOUS_OPEN_STYLE);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Also uses anonymous style, but since no request code is given, the caller receives no
	 * result.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, LoginRegisterActivity.class);
		intent.putExtra(KEY_STYLE, ANONYMOUS_OPEN_STYLE);
		context.startActivity(intent);
	}

	/**
	 * Created during field initialisation on the UI thread, so the delayed show-login and
	 * show-register runnables run there.
	 */
	private final Handler mHandler = new Handler();

	private LoginPresenter mLoginPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLoginPresenter = new LoginPresenter(this);
		Logger.d(TAG, "taskId = " + getTaskId());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_login_register_activity;
	}

	@Override
	protected void initView() {

		mLoginBtn = (SingleClickButton) findViewById(R.id.loginBtn);
		mRegisterBtn = (SingleClickButton) findViewById(R.id.registerBtn);

		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);

		style = getIntent().getIntExtra(KEY_STYLE, NORMAL_STYLE);

		// Both managers must exist before initPageItemList, which passes them into the page item
		// and sets callbacks on the login manager.
		mLoginViewManager = new LoginViewManager(this);
		mRegisterViewManager = new RegisterViewManager(this);

		pageList = initPageItemList();
		pageCount = pageList.size();
		// With pageCount 1 this is 0; with 3 pages it would be 2.
		loginRegisterPagePos = pageCount - 1;

		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPager);
		PageIndexView pageIndexView = (PageIndexView) findViewById(R.id.pageIndexView);

		// Two pages hide only the page indicator; a single page also hides the bottom buttons.
		if (pageList.size() == 2) {
			pageIndexView.setVisibility(View.GONE);
		}
		if (pageList.size() == 1) {
			hideBottomBtns();
		}
		// 设置预加载的数量
		viewPager.setOffscreenPageLimit(pageList.size());

		mViewPagerManager = new ViewPagerManager(viewPager, pageIndexView,
				pageList);
		mViewPagerManager.setOnPagerSelectedListenner(this);

		// Anonymous style hides the buttons whatever the page count.
		if (ANONYMOUS_OPEN_STYLE == style) {
			hideBottomBtns();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-zero getUk() with an app login means the login already finished, so the screen
		// closes with RESULT_OK; with only a SAPI session, login continues through the presenter
		// with a null AuthBean.
		if (AccountUtils.getInstance().getUk() != 0) {
			if (AccountUtils.getInstance().isLoggedIn()) { // 后台退到前台时，这里处理
				setResult(RESULT_OK);
				finish();
			} else if (SapiAccountManager.getInstance().isLogin()) {
				loginSuccessHandle(null);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Only on the login page in normal style does back stay inside: it returns from register
		// to login, otherwise it heads for the previous page. Anonymous style or any other page
		// uses the default back.
		if (loginRegisterPagePos == mViewPagerManager
				.getCurrentShowItemPos()
				&& ANONYMOUS_OPEN_STYLE != style) {

			if (mLoginRegisterPagerView.isRegisterViewShow()) {
				mLoginRegisterPagerView.showLoginView();
			} else {
				if (mViewPagerManager.getPageSize() == 1) {
					super.onBackPressed();
				}
				gotoGuidancePage();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化所有分页的数据
	 */
	private List<ItemView> initPageItemList() {
		List<ItemView> list = new ArrayList<ItemView>();
		ItemView view = new LoginRegisterItemView(this, mLoginViewManager,
				mRegisterViewManager);
		// The pager view is kept so later callbacks can switch between login and register and hide
		// the keyboard.
		mLoginRegisterPagerView = (LoginRegisterPagerView) view.getView();
		mLoginRegisterPagerView
				.setOnBackClickListenner(new LoginHideKeyboardListener(this));
		mLoginViewManager
				.setFinishCallback(new LoginRegisterFinishCallback(this));
		mLoginViewManager.setBackCallback(new LoginRegisterBackCallback(this));
		mLoginRegisterPagerView.setOnSwichListenner(LoginRegisterActivity.this);
		list.add(view);

		return list;
	}

	/**
	 * Scrolls to the page before the login page; when the login page is first (index 0) the target
	 * is -1 and nothing happens.
	 */
	final void gotoGuidancePage() {
		if (loginRegisterPagePos - 1 >= 0) {
			mViewPagerManager.scroll2Positon(loginRegisterPagePos - 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerBtn:
			// Already on the login page, the view switches at once; otherwise the pager scrolls
			// there and a runnable does the switch DELAY_TIME later.
			if (loginRegisterPagePos == mViewPagerManager
					.getCurrentShowItemPos()) {
				mLoginRegisterPagerView.showRegisterView();
			} else {
				mViewPagerManager.scroll2Positon(loginRegisterPagePos);
				mHandler.postDelayed(new LoginRegisterShowRegisterRunnable(this),
						DELAY_TIME);
			}
			break;

		case R.id.loginBtn:
			if (loginRegisterPagePos == mViewPagerManager
					.getCurrentShowItemPos()) {
				mLoginRegisterPagerView.showLoginView();
			} else {
				mViewPagerManager.scroll2Positon(loginRegisterPagePos);
				mHandler.postDelayed(new LoginRegisterShowLoginRunnable(this),
						DELAY_TIME);
			}
			break;
		default:
			break;
		}
	}

	private void showBottomBtns() {
		mLoginBtn.setVisibility(View.VISIBLE);
		mRegisterBtn.setVisibility(View.VISIBLE);
	}

	private void hideBottomBtns() {
		mLoginBtn.setVisibility(View.GONE);
		mRegisterBtn.setVisibility(View.GONE);
	}

	/**
	 * Starts true; showing the login view refreshes the web view and clears it, so leaving that
	 * page triggers one reloadLogin and sets it back to true.
	 */
	private boolean mLoginReload = true;

	@Override
	public void onPageSelected(int position) {
		if (loginRegisterPagePos != position) {
			showBottomBtns();
			mLoginRegisterPagerView.hideSoftKeyboard();

			if (!mLoginReload) {
				mLoginReload = true;
				// 登陆界面隐藏时释放，登陆界面出现时重新加载
				mLoginViewManager.reloadLogin();
			}

		} else {
			hideBottomBtns();

			if (mLoginRegisterPagerView.isRegisterViewShow()) {
				// While registration is shown, paging away is locked.
				mViewPagerManager.setScrollable(false);
			} else {
				mLoginViewManager.refreshWebView();
				mLoginReload = false;
			}
		}

		Logger.d(TAG, "onPageSelected  position: " + position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 * The state value is the pager's scroll state; the keyboard is hidden as soon as a drag starts
	 * from the login page.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {
		Logger.d(TAG, "onPageScrollStateChanged :: positon = " + position);
		// 1: the user started dragging
		if (position == 1
				&& mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
			mLoginRegisterPagerView.hideSoftKeyboard();
		}
	}

	/**
	 * True re-enables paging; false locks paging only when the login page is current, while
	 * leaving touch enabled.
	 */
	@Override
	public void LoginRegisterViewSwich(boolean allowScroll) {
		if (allowScroll) {
			// 显示的是首页
			mViewPagerManager.setScrollable(true);
		} else {// 登录/注册页面
			if (mViewPagerManager.getCurrentShowItemPos() == loginRegisterPagePos) {
				mViewPagerManager.setScrollable(false);
				mViewPagerManager.setTouchable(true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the login and register managers before the pager manager is cleared.
		if (mLoginViewManager != null) {
			mLoginViewManager.finishLogin();
		}
		if (mRegisterViewManager != null) {
			mRegisterViewManager.finishRegister();
		}
		mViewPagerManager.clear();

		Logger.d(TAG, "onDestroy");
	}

	/**
	 * authBean may be null, as when onResume finds only a SAPI session.
	 */
	public void loginSuccessHandle(final AuthBean authBean) {
		mLoginPresenter.login(authBean);
	}

	/**
	 * Normal style keeps back presses inside the login page as described in onBackPressed.
	 */
	public static void startActivityForResult(Activity activity,
			int requestCode) {
		Intent intent = new Intent(activity, LoginRegisterActivity.class);
		intent.putExtra(KEY_STYLE, NORMAL_STYLE);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1001 results are forwarded to the login view manager; others are ignored.
		case 1001:
			mLoginViewManager.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Reached through ILoginView once the presenter finishes a login; RESULT_OK tells a caller
	 * that started this screen for a result that login succeeded.
	 */
	@Override
	public void onLoginSuccess() {
		this.setResult(Activity.RESULT_OK);
		this.finish();
	}
}
