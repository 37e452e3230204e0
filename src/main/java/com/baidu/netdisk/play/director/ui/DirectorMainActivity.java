/*
 * Runs the main screen: a pager with a hot tab and a mine tab, a publish button, and a title bar
 * whose right button opens settings. onCreate either starts the first-run guide, when no version
 * has been stored, or checks for updates directly. In the guide case the update check runs once
 * the guide returns RESULT_OK. Intents built by getToMyVideoTabIntent switch the tab through
 * onNewIntent, and for the mine tab they also pass the child tab and video id on to
 * MyListFragment. Presenter callbacks for counts go to that fragment only once the pager has
 * created it. Leaving the app takes two back presses within three seconds.
 */
package com.baidu.netdisk.play.director.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.service.AccountBroadcaster;
import com.baidu.netdisk.kernel.device.display.DisplayUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.advertise.service.AdvertiseServiceLauncher;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.PickImageActivity;
import com.baidu.netdisk.play.director.ui.settings.SettingsActivity;
import com.baidu.netdisk.play.director.ui.videolist.BaseVideoActivity;
import com.baidu.netdisk.play.director.ui.widget.InterceptViewPager;
import com.baidu.netdisk.play.playupdate.UpdateChecker;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.playupdate.ui.ICheckUpdateResult;
import com.baidu.netdisk.play.playupdate.ui.VersionUpdatePresenter;
import com.baidu.netdisk.play.ui.account.AccountErrorHandler;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.play.util.VersionUpdateHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.widget.pagertabstrip.PagerFixedTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 主界面，包含两个tab，最热视频tab和我的视频tab<br/>
 */
public class DirectorMainActivity extends BaseVideoActivity implements ViewPager.OnPageChangeListener, IDirectorMainView, ICheckUpdateResult, ICommonTitleBarClickListener {

    private static final String TAG = "DirectorMainActivity";

    /**
     * Shared prefix that keeps this activity's intent extra keys apart from other extras.
     */
    private static final String EXTRA_PREFIX = "com.baidu.netdisk.play.director.extra";

    /*
     * 指定直接跳转到某个tab
     */
    private static final String EXTRA_TAB_INDEX = EXTRA_PREFIX + ".TAB_INDEX";

    /*
     * 指定切换到子Tab
     */
    private static final String EXTRA_CHILD_TAB_INDEX = EXTRA_PREFIX + ".EXTRA_CHILD_TAB_INDEX";

    private static final String EXTRA_VIDEO_ID = EXTRA_PREFIX + ".VIDEO_ID";

    private static final int HOT_TAB_INDEX = 0;

    private static final int MY_TAB_INDEX = 1;

    /**
     * onActivityResult matches this code to run the update check that onCreate skipped when it
     * showed the guide.
     */
    private static final int REQUEST_CODE_GUIDE = 1;

    /**
     * Background alpha ranges from 0 to 255. The full value is used when enabled, and 50 gives a
     * faint look when disabled.
     */
    private static final int NORMAL_ALPHA = 255;

    private static final int DISABLED_ALPHA = 50;

    /**
     * Delay before SetCurrentItemRunnable is posted to the main thread in initView.
     */
    private static final long CHANGE_CURRENT_ITEM_DELAY = 300;

    private static final long EXIT_TIMEOUT = 3 * 1000;

    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always sees a gap above 3000 ms and only shows the tip.
     */
    private long mExitTime;

    private DirectorFragmentPagerAdapter mAdapter;

    private PagerFixedTabStrip mPagerTabStrip;

    /**
     * 新的Pager控件（用于处理手势冲突）
     */
    private InterceptViewPager mViewPager;

    private Button mPublishButton;

    private View mContentView;

    private Animation mAnimation;


    private VersionUpdatePresenter mVersionUpdatePresenter;


    DirectorMainPresenter mPresenter;

    /**
     * 封装解析Intent代码，创建跳转到主页并跳转到我的相关的Intent<br/>
     */
    public static Intent getToMyVideoTabIntent(Context causingActivity,final int childTabIndex, final long videoId) {

        Intent intent = new Intent(causingActivity, DirectorMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running instance has the activities above it cleared
        // and receives the intent in onNewIntent, instead of a second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_TAB_INDEX, MY_TAB_INDEX);
        intent.putExtra(EXTRA_CHILD_TAB_INDEX, childTabIndex);
        intent.putExtra(EXTRA_VIDEO_ID, videoId);

        return intent;
    }

    /**
     * 进入我的视频tab，并设置子tab显示<br/>
     */
    public static void startActivityToMyVideoTab(final Activity causingActivity,final int childTabIndex) {

        // Passes -1 as the video id, the same value setCurrentItemByIntent uses when that extra is
        // missing.
        causingActivity.startActivity(getToMyVideoTabIntent(causingActivity, childTabIndex, -1));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Created before the branch below, so updateVersion has a presenter; updateVersion still
        // creates one itself if this is null.
        mVersionUpdatePresenter = new VersionUpdatePresenter();

        // First run: the update check is deferred to onActivityResult, so it does not start while
        // the guide covers the screen.
        if (VersionUpdateHelper.hasNoStoredVersion()) {
            GuidePagerActivity.startGuideActivity(DirectorMainActivity.this, REQUEST_CODE_GUIDE);
        } else {
            updateVersion();
        }
        // 版本检查
        VersionUpdateHelper.checkUpgrade(this);
        // 刷新用户数据
        AccountBroadcaster.refreshUserInfo(getApplicationContext(), null);

        // 如果非匿名登陆,请求个人信息
        if (!AccountUtils.getInstance().isAnonymous()) {
            // Only a logged-in account has a token worth sending, so the anonymous account skips
            // this request.
            DirectorRequester.getSelfInfoLater(getContext(), AccountUtils.getInstance().getBduss());
        }

        DirectorRequester.clearCache(getApplicationContext(), null, 2);

        AdvertiseServiceLauncher.startGetAdvertises(DirectorMainActivity.this, null);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.director_activity_layout;
    }

    @Override
    protected void initView() {

        mPresenter = new DirectorMainPresenter(this);

        initTitleBar();

        mContentView = findViewById(R.id.parent_view);

        mViewPager = (InterceptViewPager) findViewById(R.id.pager);
        // The hot tab is page 0 and starts selected, so interception starts enabled, matching what
        // onPageSelected sets for that tab.
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setInterceptEnabled(true);

        mAdapter = new DirectorFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        mViewPager.requestDisallowInterceptTouchEvent(true);

        mPublishButton = (Button) findViewById(R.id.publish_video_button);
        mPublishButton.setOnClickListener(new PublishClickListener(this));

        mPagerTabStrip = (PagerFixedTabStrip) findViewById(R.id.pager_tab_strip);
        mPagerTabStrip.setViewPager(mViewPager);
        mPagerTabStrip.setOnPageChangeListener(this);

        // 创建动画
        mAnimation = new AlphaAnimation(0.3F, 1.0F);
        // This alpha fade from 0.3 to 1.0 over 500 ms is replayed on the publish button each time
        // setPublishButtonEnabled(true) is called.
        mAnimation.setDuration(500);

        // Posted from a Handler created on the main thread, so the runnable runs on the UI thread
        // after the pager and adapter above are set up.
        new Handler().postDelayed(new SetCurrentItemRunnable(this), CHANGE_CURRENT_ITEM_DELAY);
    }

    private void initTitleBar() {
        mTitleBar = new TitleBar(this);
        mTitleBar.setLeftVisible(true);
        mTitleBar.setRightImage(R.drawable.setting_button_selector);
        mTitleBar.setLeftVisible(false);
        mTitleBar.setTitleVisible(false);
        mTitleBar.setTopTitleBarClickListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Runs on every focus gain, but showGuidePupupWindow clears its stored flag on the
            // first run, so the popup appears at most once.
            showGuidePupupWindow();
        }
    }

    /**
     * Empty body: the Activity implementation, which restores saved view hierarchy state, is not
     * called.
     */
    @Override
    public void onRestoreInstanceState(Bundle bundle) {

    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        setCurrentItemByIntent(intent);
    }

    final void setCurrentItemByIntent(Intent intent) {

        Logger.debug(TAG, " DDBG setCurrentItemByIntent ");
        // Missing extras read as -1. A tab index of -1 makes setCurrentItemAndRefresh do nothing,
        // so an ordinary relaunch intent keeps the current tab.
        setCurrentItemAndRefresh(intent.getIntExtra(EXTRA_TAB_INDEX, -1), intent.getIntExtra(EXTRA_CHILD_TAB_INDEX, -1), intent.getLongExtra(EXTRA_VIDEO_ID, -1));

    }

    /**
     * 根据Intent的内容，切换Tab，如果是我的视频，更新选择的子Tab
     *
     * @param tabIndex      切换根视图的引索
     * @param childTabIndex 切换我的视频的引索
     */
    private void setCurrentItemAndRefresh(int tabIndex, int childTabIndex, long videoId) {

        // Example: startActivityToMyVideoTab(activity, 2) gives tabIndex 1, childTabIndex 2 and
        // videoId -1. The pager moves to page 1, and the adapter forwards (2, -1) only if
        // MyListFragment already exists.
        if (tabIndex >= 0) {
            mViewPager.setCurrentItem(tabIndex);

            // 目前只有MyListFragment需要设置ChildTab
            if (tabIndex == MY_TAB_INDEX) {
                mAdapter.setMyTabItem(childTabIndex, videoId);
            }
        }
    }

    /**
     * 发布视频
     */
    final void publishVideo() {

        // 统计上传视频的点击
        if (AccountUtils.getInstance().isAnonymous()) {
            NetdiskStatisticsLog.updateCount("DMTJ_create_video");
        } else {
            NetdiskStatisticsLogForMutilFields.getInstance().logWithFields("click_create_video");

        }

        // The presenter decides how creation continues from here, for example by starting the
        // image picker or offering the draft dialog.
        mPresenter.loadDraft();

    }

    /**
     * 设置发布按钮是否可点击
     */
    public void setPublishButtonEnabled(boolean enabled) {

        if (enabled) {
            // The alpha is set on the background drawable, so the text is unaffected and only the
            // button face dims.
            mPublishButton.getBackground().setAlpha(NORMAL_ALPHA);
            mPublishButton.startAnimation(mAnimation);
        } else {
            mPublishButton.clearAnimation();
            mPublishButton.getBackground().setAlpha(DISABLED_ALPHA);
        }
        // Set after the visual change, so a disabled button both looks faint and ignores clicks.
        mPublishButton.setEnabled(enabled);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case HOT_TAB_INDEX:
                // Leaving for the hot tab also stops any video playing in MyListFragment. The
                // adapter ignores the call while that fragment has not been created.
                mViewPager.setInterceptEnabled(true);
                if (mAdapter != null) {
                    mAdapter.stopPlay();
                }
                break;
            case MY_TAB_INDEX:
                mViewPager.setInterceptEnabled(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void forwardToPickImageActivity() {

        PickImageActivity.startActivity(this);
    }

    public void forwardToPickImageActivity(VideoDetailInfo videoInfo) {

        PickImageActivity.startActivity(this, videoInfo);
    }

    @Override
    public void showCreateVideoOptionDialog(VideoDetailInfo resume) {

        // A new dialog manager is made on each call; the listener receives the draft info, so the
        // user's choice can act on it.
        CommonDialogManager mDialogManager = new CommonDialogManager();
        mDialogManager.createDialog(this, R.string.director_create_video_option_dialog_title, R.string.director_create_video_option_dialog_content, R.string.director_create_video_option_dialog_button_right, R.string.director_create_video_option_dialog_button_left);
        mDialogManager.setListener(new CreateVideoDialogListener(this, resume));

    }

    @Override
    public void onGetAllCountFinish(int count) {

        // Counts can arrive before the pager has created page 1. In that case they are dropped
        // rather than stored.
        if (mAdapter != null) {
            MyListFragment myListFragment = mAdapter.getMyListFragment();

            if (myListFragment != null) {
                myListFragment.refreshCount(count);
            }
        }

    }

    @Override
    public void onGetDraftCountFinish(int count) {

        if (mAdapter != null) {
            MyListFragment myListFragment = mAdapter.getMyListFragment();

            if (myListFragment != null) {
                myListFragment.refreshDraftCount(count);
            }
        }
    }

    public void setPagerInterceptView(View view) {

        mViewPager.setChildView(view);
    }

    private void showGuidePupupWindow() {

        // The key defaults to true, so the first call shows the popup. The flag is written and
        // committed before showing, so later calls skip it even if this one is interrupted.
        if (AnonymousConfigStorage.getInstance().getBoolean("SHOW_PUBLISH_VIDEO_GUIDE", true)) {

            //只显示一次引导
            AnonymousConfigStorage.getInstance().putBoolean("SHOW_PUBLISH_VIDEO_GUIDE", false);
            AnonymousConfigStorage.getInstance().commit();

            Handler mHandler = new Handler();

            View popView = LayoutInflater.from(this).inflate(R.layout.publish_video_popup_guide_layout, null);
            final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow needs a background drawable for outside touches to dismiss it on older
            // platform versions, so an empty one is set alongside setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);

            // Converts 80 dp to pixels, so the popup sits the same physical distance above the
            // bottom edge on every screen density.
            int offsetY = DisplayUtils.dip2px(80);

            //位于屏幕底部，margin-bottom的位置
            popupWindow.showAtLocation(mContentView, Gravity.BOTTOM | Gravity.CENTER, 0, offsetY);

            //6秒后引导自动消失
            mHandler.postDelayed(new DismissPopupRunnable(this, popupWindow), 6 * 1000);

        }

    }

    @Override
    public void onRightButtonClicked() {

        Intent intent = new Intent(DirectorMainActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLeftButtonClicked() {

    }

    @Override
    public void onBackPressed() {

        // Example: one press at t = 10000 sets mExitTime. A second press at t = 12000 (gap 2000 ≤
        // 3000) exits, while a press at t = 14000 only shows the tip again.
        if (System.currentTimeMillis() - mExitTime > EXIT_TIMEOUT) {

            ToastUtil.showToast(R.string.exit_tips);
            mExitTime = System.currentTimeMillis();
        } else {

            // The image memory cache is cleared before the activity closes.
            ImageLoader.getInstance().clearMemoryCache();

            // 确认关闭应用
            super.onBackPressed();

            // Cancels the exit tip, so it does not stay on screen after the app closes.
            ToastUtil.cancelToast();
        }
    }

    /**
     * 版本更新升级接口
     */
    private void updateVersion() {
        // Limits the check to one a day: receiveResult sets this flag on a successful reply and
        // clears it on an error.
        if (UpdateChecker.hasUpdatedToday()) {
            Logger.info(TAG, "updateVersion has updated today.");
            return;
        }
        if (mVersionUpdatePresenter == null) {
            mVersionUpdatePresenter = new VersionUpdatePresenter();
        }
        mVersionUpdatePresenter.checkUpdate(this, getApplicationContext());

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            // 处理引导页返回的结果
            case REQUEST_CODE_GUIDE:
                // GuidePagerActivity.enterMainActivity always sets RESULT_OK, so finishing the
                // guide by skipping, back or swiping leads to this check.
                if (resultCode == RESULT_OK) {
                    updateVersion();
                }

            default:
                break;
        }

    }

    @Override
    public void receiveResult(int msg, Bundle data) {
        if (UpdateChecker.hasUpdatedToday()) { // 今天是否已更新过
            Logger.debug(TAG, "onReceiveResult updateVersion has updated today.");

        } else {

            // The update dialog and error handling are shown on the activity currently on top.
            // Nothing happens if that activity is missing or closing.
            Activity topActivity = this.getTopActivity();

            if (topActivity == null || topActivity.isFinishing()) {
                return;
            }

            switch (msg) {
                case 1:
                    // Marked before the version comparison, so a reply without a newer version
                    // still stops further checks today.
                    UpdateChecker.setUpdatedToday(true);

                    Version info = data.getParcelable("com.baidu.netdisk.RESULT");

                    if (UpdateChecker.hasNewVersion(info.version, info.versionCode)) {// 如果服务器版本高于本地版本，认为有升级
                        // A forceUpdate value of 1 is recorded before the dialog opens, so the
                        // presenter can see it when it shows the dialog.
                        if (info.forceUpdate == 1) {
                            UpdateChecker.setForceUpdate();
                        }

                        if (mVersionUpdatePresenter != null) {
                            mVersionUpdatePresenter.showUpdateDialog(topActivity, info);
                        }

                    }

                    break;

                case 2:
                    int err = -1;
                    // The error code is handled only when present. The daily flag is cleared
                    // either way, so a later call to updateVersion may retry.
                    if (data.containsKey("com.baidu.netdisk.ERROR")) {
                        err = data.getInt("com.baidu.netdisk.ERROR");
                        AccountErrorHandler.getInstance().handleCommonError(topActivity, err);
                    }
                    UpdateChecker.setUpdatedToday(false);
                    break;

                default:
                    break;
            }
        }


    }
}
