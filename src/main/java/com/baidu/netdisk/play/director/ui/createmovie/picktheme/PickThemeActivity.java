/*
 * Screen for choosing a theme for a video that is being created or edited. The VideoDetailInfo, an
 * optional caller tag and an edited-changed flag arrive as intent extras; initView reads them,
 * builds the title bar and adds ThemeVideoListFragment. The next button is gated: anonymous users
 * log in first, users without a nickname set one, and only then does
 * PickThemePresenter.checkNetworkThenSelect receive the info. A non-empty caller tag makes Back
 * return to PickImageActivity instead of the previous screen.
 */
package com.baidu.netdisk.play.director.ui.createmovie.picktheme;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.presenter.SetNicknamePresenter;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.director.ui.ISetNickNameView;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.PickImageActivity;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoActivity;
import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 选择主题页面
 */

public class PickThemeActivity extends BaseVideoActivity implements ISetNickNameView, IPickThemeView, ICommonTitleBarClickListener{
	
	/**
	 * Boolean extra that enables the next button for an existing video; it defaults to false when
	 * absent.
	 */
	public static final String EXTRA_EDITED_VIDEO_CHANGED = "com.baidu.netdisk.play.director.extra.EXTRA_EDITED_VIDEO_CHANGED";
	
	public static final String EXTRA_VIDEO_DETAIL_INFO = "com.baidu.netdisk.play.director.extra.VIDEO_DETAIL_INFO";
	/**
	 * Any non-empty value changes how Back behaves; the value's content is never otherwise read.
	 */
	private static final String EXTRA_FROM = "com.baidu.netdisk.play.director.extra.EXTRA_FROM";
	
	private static final String TAG = "PickThemeActivity";
	
	/**
	 * Request code that onActivityResult matches after login.
	 */
	private static final int REQUEST_CODE_LOGIN = 1000;

	private PickThemePresenter mPresenter;
	private VideoDetailInfo mVideoDetailInfo;
	private boolean mIsEditedVideoChanged;
	private String mFrom;
	
	/**
	 * 开始选主题
	 * @param context
	 * @param videoDetailInfo 要编辑的视频信息
	 */
	public static void startActivity(Activity context,VideoDetailInfo videoDetailInfo) {
		// Each overload puts only its own extras on the intent; the ones it leaves out fall back
		// to false or null in initView.
		Intent intent = new Intent(context, PickThemeActivity.class);
		intent.putExtra(EXTRA_VIDEO_DETAIL_INFO, videoDetailInfo);
		context.startActivity(intent);
	}
	
	public static void startActivity(Activity context,VideoDetailInfo videoDetailInfo, String from) {
		Intent intent = new Intent(context, PickThemeActivity.class);
		intent.putExtra(EXTRA_VIDEO_DETAIL_INFO, videoDetailInfo);
		intent.putExtra(EXTRA_FROM, from);
		context.startActivity(intent);
	}
	
	public static void startActivity(Activity context,VideoDetailInfo videoDetailInfo, boolean isEditedVideoChanged) {
		Intent intent = new Intent(context, PickThemeActivity.class);
		intent.putExtra(EXTRA_VIDEO_DETAIL_INFO, videoDetailInfo);
		intent.putExtra(EXTRA_EDITED_VIDEO_CHANGED, isEditedVideoChanged);
		context.startActivity(intent);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.director_pick_theme_activity;
	}
	
	@Override
	protected void initView() {
		mPresenter = new PickThemePresenter(this);
		
		// The info must be present, because isEditedVideo dereferences it while the title bar is
		// built.
		mVideoDetailInfo = getIntent().getParcelableExtra(EXTRA_VIDEO_DETAIL_INFO);
		mIsEditedVideoChanged = getIntent().getBooleanExtra(EXTRA_EDITED_VIDEO_CHANGED, false);
		mFrom = getIntent().getStringExtra(EXTRA_FROM);
		
		initTitleBar();
		
		ThemeVideoListFragment fragment = new ThemeVideoListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.fragment_container, fragment);
		transaction.commit();
	}
	
	private void initTitleBar() {
		mTitleBar = new TitleBar(this);
		mTitleBar.setTitleRes(R.string.director_pick_theme_title_bar_center);
		mTitleBar.setRightButtonText(R.string.director_pick_theme_title_bar_right);
		mTitleBar.setRightButtonTagVisible(false);
		mTitleBar.setClickListener(this);
		
		// For a new video (videoId 0 or less) the button keeps its default state; for an existing
		// video it is enabled only when the changed flag was passed as true.
		if (isEditedVideo()) {
			if (mIsEditedVideoChanged) {
				mTitleBar.setRightButtonEnabled(true);
			} else {
				mTitleBar.setRightButtonEnabled(false);
			}
		}
	}

	@Override
	public void onRightButtonClicked() {
		// Anonymous and logged-in clicks are counted under different statistics keys.
		if (AccountUtils.getInstance().isAnonymous()) {
			NetdiskStatisticsLog.updateCount("DMTJ_next_step_in_theme");
		} else {
			NetdiskStatisticsLogForMutilFields.getInstance().updateCount("click_next_step_in_pick_theme");
		}
		if (AccountUtils.getInstance().isAnonymous()) {
			// After login, onActivityResult repeats the nickname check and the selection step.
			LoginRegisterActivity.startActivityForResultFromAnonymous(this, REQUEST_CODE_LOGIN);
		} else if (TextUtils.isEmpty(AccountUtils.getInstance().getNickName())) {
			new SetNicknamePresenter(this).showNicknameDialog();
		} else {
			mPresenter.checkNetworkThenSelect(mVideoDetailInfo);

			// An extra count is recorded when the chosen music is a local file (id 2147483646).
			if(null != mVideoDetailInfo && mVideoDetailInfo.videoMusicId == 2147483646) {
			    NetdiskStatisticsLogForMutilFields.getInstance().updateCount("local_music_to_create_video");
			}
		}
	}

	@Override
	public void onLeftButtonClicked() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Example: if the screen was started with from "x", Back opens PickImageActivity with the
		// same info and finishes this screen; if it was started without it, normal back handling
		// applies.
		if (!TextUtils.isEmpty(mFrom)) {
			PickImageActivity.startActivity(this, mVideoDetailInfo);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onSetNickNameFinished(String nickname) {
		// Only a toast is shown; the user must press the next button again to continue.
		ToastUtil.showToast(R.string.nickname_success);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void forwardToDraftListView() {
		DirectorMainActivity.startActivityToMyVideoTab(this, 1);
	}
	
	private boolean isEditedVideo() {
		// Ids above zero count as an existing video; a new video has 0 or less.
		return mVideoDetailInfo.videoId > 0;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE_LOGIN) {
			// A cancelled login does nothing, and the user stays on this screen.
			if (resultCode == Activity.RESULT_OK) {
				// 登录成功
				if (TextUtils.isEmpty(AccountUtils.getInstance().getNickName())) {
					new SetNicknamePresenter(this).showNicknameDialog();
				} else {
					mPresenter.checkNetworkThenSelect(mVideoDetailInfo);
				}
			}
		}
	}
}
