/*
 * Hosts the settings list: it loads saved preferences into each row, routes row clicks to other
 * screens or actions, and writes version-check and cache results back into the rows. onCreate
 * schedules a delayed version check, starts a background cache-size task and registers with
 * FlowAlertDialogManager for Wi-Fi-only changes; onDestroy cancels that task and unregisters.
 * mIsVersionClicked and mCheckingUpdate are shared between the click handler and receiveResult. A
 * tap during a running check therefore only restarts the spinner, and that check's result is then
 * reported as a tapped result. Account, notification and logout rows are hidden when no user is
 * logged in.
 */
package com.baidu.netdisk.play.director.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;
import com.baidu.netdisk.play.NetdiskPlayService;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.widget.SettingsItemView;
import com.baidu.netdisk.play.order.ui.VipActivity;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.playupdate.ui.ICheckUpdateResult;
import com.baidu.netdisk.play.playupdate.ui.VersionUpdatePresenter;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.account.AccountErrorHandler;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.manager.FlowAlertDialogManager;
import com.baidu.netdisk.play.ui.widget.titlebar.ICommonTitleBarClickListener;
import com.baidu.netdisk.play.ui.widget.titlebar.TitleBar;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;

/**
 * 设置界面入口Activity
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener,
        ICheckUpdateResult, FlowAlertDialogManager.WifiOnlyCheckStateChangeListener, ICommonTitleBarClickListener {
    private static final String TAG = "SettingsActivity";
    /**
     * Delay in milliseconds before the automatic version check posted from onCreate.
     */
    private static final long CHECK_UPDATE_DELAY = 500;

    private SettingsItemView mWifiOnlySetting;
    private SettingsItemView mNotificationSetting;
    private SettingsItemView mAutoPlaySetting;
    private SettingsItemView mVipAccountSetting;
    private SettingsItemView mShareAccountSetting;
    private SettingsItemView mVersionUpdateItem;
    /**
     * Package-private so ClearCacheReceiver can update this row.
     */
    SettingsItemView mClearCacheSetting;
    private SettingsItemView mFeedBackSetting;
    private SettingsItemView mAboutSetting;

    private Button mLogoutButton;

    private NetAsyncTask<Void, Void, Long> mCacheSizeTask;

    /**
     * Becomes true once the user taps the version row. From then on receiveResult shows a dialog
     * or toast instead of only the new-version tag.
     */
    boolean mIsVersionClicked = false;
    /**
     * Set while a check is running so repeated taps don't start a second one; cleared at the end
     * of receiveResult.
     */
    boolean mCheckingUpdate = false;

    VersionUpdatePresenter mVersionUpdatePresenter;
    /**
     * Created in a field initializer, so the Handler binds to the looper of the thread
     * constructing the activity.
     */
    ResultReceiver mClearCacheReceiver = new ClearCacheReceiver(this, new Handler());
    FlowAlertDialogManager mFlowAlertDialogManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new TitleBar(this);
        mTitleBar.setTitleRes(R.string.action_settings);
        mTitleBar.setClickListener(this);
        mVersionUpdatePresenter = new VersionUpdatePresenter();
        // The check is posted 500 ms later. A result that arrives before any tap only sets the
        // new-version tag, because mIsVersionClicked is still false.
        new Handler().postDelayed(new VersionCheckRunnable(this, this), CHECK_UPDATE_DELAY);

        computeImageCacheSize();

        mFlowAlertDialogManager = FlowAlertDialogManager.getInstance();
        mFlowAlertDialogManager.addListener(this);

        Intent intent = getIntent();
        // The flow-alert runnable is posted only when the extra exists and equals its own key
        // string. Being posted, it runs after onCreate returns.
        if (intent != null && intent.hasExtra("FROMFLOWALERTNOTIFICATION")) {
            String flag = intent.getStringExtra("FROMFLOWALERTNOTIFICATION");
            if (null != flag && flag.equals("FROMFLOWALERTNOTIFICATION")) {
                new Handler().post(new FlowAlertRunnable(this));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity_layout;
    }

    @Override
    protected void initView() {
        mWifiOnlySetting = (SettingsItemView) findViewById(R.id.setting_item_only_wifi);
        // Rows start from stored values so each switch matches the current setting when the screen
        // opens.
        boolean isOnlyWifi = NetworkUtils.isWifiOnly();
        mWifiOnlySetting.setChecked(isOnlyWifi);
        mWifiOnlySetting.setOnCheckBoxClickListener(new WifiOnlyClickListener(this));

        mNotificationSetting = (SettingsItemView) findViewById(R.id.setting_item_notification);
        boolean notifyVideo
                = ConfigManager.getInstance().getBoolean("IS_NOTIFY_WHEN_VIDEO_CREATE");
        mNotificationSetting.setChecked(notifyVideo);
        mNotificationSetting.setOnCheckBoxClickListener(new NotifyVideoClickListener(this, notifyVideo));

        mAutoPlaySetting = (SettingsItemView) findViewById(R.id.setting_item_auto_play);
        mAutoPlaySetting.setOnItemClickListener(this);
        mVipAccountSetting = (SettingsItemView) findViewById(R.id.setting_item_vip_account);
        mVipAccountSetting.setOnItemClickListener(this);
        mShareAccountSetting = (SettingsItemView) findViewById(R.id.setting_item_share_account);
        mShareAccountSetting.setOnItemClickListener(this);
        mVersionUpdateItem = (SettingsItemView) findViewById(R.id.setting_item_version_update);
        mVersionUpdateItem.setOnClickListener(this);
        // Shows the current version until a check result replaces the status area.
        mVersionUpdateItem.showStatusText(initVersionString());
        mVersionUpdateItem.setStatusIconAnimation(R.anim.clockwise_rotate_animation);
        mClearCacheSetting = (SettingsItemView) findViewById(R.id.setting_item_clear_cache);
        mClearCacheSetting.setOnItemClickListener(this);
        // Spinner used while clearing; ClearCacheReceiver hides and stops it.
        mClearCacheSetting.setStatusIconAnimation(R.anim.clockwise_rotate_animation);
        mLogoutButton = (Button) findViewById(R.id.logout_button);
        mLogoutButton.setOnClickListener(new LogoutClickListener(this));
        mFeedBackSetting = (SettingsItemView) findViewById(R.id.setting_item_feedback);
        mFeedBackSetting.setOnItemClickListener(this);
        mAboutSetting = (SettingsItemView) findViewById(R.id.setting_item_about);
        mAboutSetting.setOnItemClickListener(this);

        // 未登录时，部分设置项目隐藏
        initAnonymousView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, not only in initView, so the row reflects the stored value
        // each time the screen returns.
        showAutoPlayStatus();
    }

    private void showAutoPlayStatus() {
        // Guards against the row not having been looked up yet.
        if (mAutoPlaySetting != null) {
            // 1 shows always and 2 shows never; 0, a missing value or something like 5 falls to
            // the default and shows Wi-Fi only.
            int status = AnonymousConfigStorage.getInstance().getInt("IS_AUTO_PLAY", 0);
            int id;
            switch (status) {
                case 1:
                    id = R.string.setting_item_auto_play_always;
                    break;
                case 2:
                    id = R.string.setting_item_auto_play_none;
                    break;
                default:
                    id = R.string.setting_item_auto_play_only_wifi;
                    break;
            }
            mAutoPlaySetting.showStatusText(id);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the cache-size task started in onCreate, allowing interruption, and removes the
        // listener added there.
        if (mCacheSizeTask != null) {
            mCacheSizeTask.cancel(true);
        }
        FlowAlertDialogManager.getInstance().removeListener(this);
    }

    private void initAnonymousView() {
        // Relies on initView having looked up these rows. When logged out, a space view is shown
        // in their place.
        if (!AccountUtils.getInstance().isLoggedIn()) {
            mVipAccountSetting.setVisibility(View.GONE);
            mNotificationSetting.setVisibility(View.GONE);
            mShareAccountSetting.setVisibility(View.GONE);
            mLogoutButton.setVisibility(View.GONE);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.setting_item_auto_play:
                SettingsAutoPlayActivity.startActivity(this);
                break;
            case R.id.setting_item_vip_account:
                // Counts the entry under buy_vip_in_settings before opening the VIP page.
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("buy_vip_in_settings");
                VipActivity.startActivity(this);
                break;
            case R.id.setting_item_share_account:
                SettingsBindShareActivity.startActivity(this);
                break;
            case R.id.setting_item_version_update:
                onVersionUpdateClicked();
                break;
            case R.id.setting_item_feedback:
                // UFO 问反馈
                startActivity(com.baidu.ufosdk.a_2.c(this));
                break;
            case R.id.setting_item_about:
                SettingsAboutActivity.startActivity(this);
                break;
            case R.id.setting_item_clear_cache:
                onClearCacheClicked();
                break;
        }
    }

    private void onVersionUpdateClicked() {
        // Set before the check so receiveResult reports this result to the user.
        mIsVersionClicked = true;
        mVersionUpdateItem.hideStatusText();
        mVersionUpdateItem.setStatusIconShow(true);
        mVersionUpdateItem.startStatusAnimation();
        // A tap while a check is running only restarts the spinner; the pending check's result is
        // then shown as a tap result.
        if (!mCheckingUpdate) {
            mCheckingUpdate = true;
            mVersionUpdatePresenter.checkUpdate(this, this);
        }
    }

    private void onClearCacheClicked() {
        CommonDialogManager dialogManager = new CommonDialogManager();
        // Unlike doLogout, passes -1 where a title resource goes. The button handling is left to
        // ClearCacheDialogListener.
        dialogManager.createDialog(
                SettingsActivity.this,
                -1,
                R.string.clear_cache_dlg_msg,
                R.string.ok, R.string.cancel);
        dialogManager.setListener(new ClearCacheDialogListener(this));
    }

    private void setNewVersionShow(boolean showNew) {
        mVersionUpdateItem.showMessageTag(R.drawable.new_img, showNew);
    }

    private String initVersionString() {
        return getString(R.string.settings_version_num, AppInfo.appVersion);
    }

    /**
     * Opens a confirmation dialog whose button handling is delegated to LogoutDialogListener.
     */
    final void doLogout() {
        CommonDialogManager dialogManager = new CommonDialogManager();
        dialogManager.createDialog(SettingsActivity.this, R.string.logout_recheck,
                R.string.logout_tips, R.string.ok,
                R.string.cancel);
        dialogManager.setListener(new LogoutDialogListener(this));
    }

    @Override
    public void onStateChanged(boolean showToast) {
        if (mWifiOnlySetting != null) {
            if (NetworkUtils.isWifiOnly()) {
                mWifiOnlySetting.setChecked(true);
                if (showToast) {
                    mFlowAlertDialogManager.showWifiToggleToast(getContext(), true);
                }
            } else {
                // Schedulers are restarted only when Wi-Fi-only is off, and before the switch is
                // updated.
                restartSchedulers();
                mWifiOnlySetting.setChecked(false);
                if (showToast) {
                    mFlowAlertDialogManager.showWifiToggleToast(getContext(), false);
                }
            }
        }
    }

    private void restartSchedulers() {
        // Sends the restart action to NetdiskPlayService as a started-service intent.
        startService(new Intent(getApplicationContext(), NetdiskPlayService.class).
                setAction("com.baidu.netdisk.ACTION_RESTART_SCHEDULERS"));
    }

    @Override
    public void onLeftButtonClicked() {
        finish();
    }

    @Override
    public void onRightButtonClicked() {
    }

    @Override
    public void receiveResult(int resultCode, Bundle resData) {
        // A result arriving while the activity is finishing is ignored.
        if (isFinishing())
            return;

        // The version text is restored and the spinner icon hidden before the result is handled,
        // for success and failure alike.
        mVersionUpdateItem.showStatusText(initVersionString());
        mVersionUpdateItem.setStatusIconShow(false);
        switch (resultCode) {
            // Code 1 carries a Version parcel under the RESULT key and 2 is an error; any other
            // code only resets the row and the flag.
            case 1:
                Version version = resData.getParcelable("com.baidu.netdisk.RESULT");
                // Example: an automatic check that finds a newer version only sets the tag. A
                // tapped check opens the update dialog, or shows the already-latest toast if no
                // newer version exists.
                if (mIsVersionClicked) {
                    if (VersionUpdateUtils.isNewVersion(version.version,
                            version.versionCode)) {
                        if (mVersionUpdatePresenter != null) {
                            mVersionUpdatePresenter.showUpdateDialog(this, version);
                        }
                    } else {
                        ToastUtil.showToast(this, R.string.already_latest_version);
                    }
                } else {
                    setNewVersionShow(VersionUpdateUtils.isNewVersion(version.version, version.versionCode));
                }
                break;
            case 2:
                getVersionError(resData);
                break;
        }
        // Cleared last so a later tap can start another check.
        mCheckingUpdate = false;
    }

    private void getVersionError(Bundle data) {
        // Errors are toasted only after a tap, and a non-network error is still reported as
        // already latest.
        if (mIsVersionClicked) {
            boolean networkError = ServiceHelper.hasNetworkError(data);
            if (networkError) {
                ToastUtil.showToast(getApplicationContext(), R.string.network_exception_message);
            } else {
                ToastUtil.showToast(getApplicationContext(), R.string.already_latest_version);
            }
        }

        // Any error code is also passed to AccountErrorHandler, whether or not the row was tapped.
        if (data.containsKey("com.baidu.netdisk.ERROR")) {
            int code = data.getInt("com.baidu.netdisk.ERROR");
            AccountErrorHandler.getInstance().handleCommonError(this, code);
        }
        setNewVersionShow(false);
    }

    /**
     * The task receives the cache directory path, and its handle is kept so onDestroy can cancel
     * it.
     */
    private void computeImageCacheSize() {
        String path = DirectorFileStorage.getCacheDirPath();
        mCacheSizeTask = new CacheSizeTask(this, path);
        mCacheSizeTask.execute();
    }
}
