/*
 * Base for fragments that play videos inside a list. It lazily builds one shared BVideoView,
 * creates the VideoListPresenter in onCreate, and switches the host window in and out of full
 * screen, saving and then restoring its orientation. A screen wake lock is held from onStartPlay
 * until onStopPlay, which onPause also calls. Praise and the more menu send anonymous users to
 * login; other user actions go to the presenter or to dialogs.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper;
import com.baidu.netdisk.play.director.helper.videoplugin.PluginPaths;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.presenter.VideoListPresenter;
import com.baidu.netdisk.play.director.storage.files.DirectorFileStorage;
import com.baidu.netdisk.play.director.ui.DirectorMainActivity;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;
import com.baidu.netdisk.play.ui.BaseFragment;
import com.baidu.netdisk.play.ui.ListItem;
import com.baidu.netdisk.play.ui.account.LoginRegisterActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表中具体视频播放界面的基类
 *
 */
public abstract class BaseVideoFragment extends BaseFragment implements IVideoListView,
    VideoPlayerView.IVideoFullScreenListener {

    private static final String TAG = "BaseVideoFragment";

    /**
     * When null, onStartFullScreen and onStopFullScreen do nothing.
     */
    protected ViewGroup mFullScreenView;

    /**
     * Built on first use by getBVideoView, then reused; onDestroy stops it.
     */
    private BVideoView mBVideoView;

    protected VideoListPresenter mVideoListPresenter;

    private static final int REQUEST_CODE_LOGIN = 100;

    /**
     * 避免快速点击到个人主页
     */
    private long lastToPersonalListTime = 0;

    /**
     * Gates the presenter call in onStartPlay.
     */
    protected boolean mIsAddPlayCount = true;

    /**
     * 自动播放
     */
    protected int mAutoStatus = 2;

    /**
     * Requested orientation saved on entering full screen and restored on leaving it; stays -1
     * until the first entry.
     */
    private int mScreenOrientation = -1;

    /**
     * Non-null only between onStartFullScreen and onStopFullScreen; onBackPressed relies on it.
     */
    private VideoPlayerView mFullScreenVideoPlayerView;

    /**
     * 唤醒锁
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Set only when pausePlay actually paused a playing video, so resumePlay never resumes
     * playback this fragment did not pause.
     */
    private boolean mIsPause = false;

    @Override
    public Activity getVideoActivity() {
        return getActivity();
    }

    @Override
    public BVideoView getBVideoView() {
        // The static player settings are applied before the first instance is built; every later
        // call returns that same instance.
        if (mBVideoView == null) {
            BVideoView.setAKSK("YOUR_ACCESS_KEY", "YOUR_SECRET_KEY");
            // On CPUs without NEON, the player loads its native libraries from the plugin paths.
            if (!VideoPluginHelper.getInstance().isNeonCpu()) {
                BVideoView.setNativeLibsFileName(PluginPaths.playerLibPath,
                        PluginPaths.coreLibPath);
            }
            // The application context is used, so the player is not tied to a single activity.
            mBVideoView = new BVideoView(NetDiskPlayApplication.getInstance());
            if (Logger.isDebug()) {
                mBVideoView.setLogLevel(5);
            }
            mBVideoView.setDecodeMode(1);
            mBVideoView.showCacheInfo(false);
        }
        return mBVideoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (getActivity() != null) {
            // 创建透明窗口
            getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The presenter exists only after onCreate; the handlers below check it for null in
        // several places.
        mVideoListPresenter = new VideoListPresenter(this);
    }

    @Override
    public ViewGroup getFullScreenView() {
        return mFullScreenView;
    }

    @Override
    public void onStartFullScreen(VideoPlayerView fullScreenVideoPlayerView, FullScreenMode mode) {

        if (mFullScreenView != null) {
            // Registers this fragment so the host activity's back key reaches onBackPressed while
            // in full screen.
            if (getActivity() != null && getActivity() instanceof BaseVideoActivity) {
                ((BaseVideoActivity) getActivity()).setSelectFragment(this);
            }
            // 记下原始方向
            mScreenOrientation = getActivity().getRequestedOrientation();
            // The orientation is requested only when it differs from the saved one, so an activity
            // already in the target orientation is left alone.
            switch (mode) {
            case LANDSCAPE:
                if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case PORTRAIT:
                if (mScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;
            }
            // Window flags change first, then the container is shown and the player view is
            // remembered for back handling.
            setActivityFullScreen(true);
            mFullScreenView.setVisibility(View.VISIBLE);
            mFullScreenVideoPlayerView = fullScreenVideoPlayerView;
        }
    }

    @Override
    public void onStopFullScreen() {

        if (mFullScreenView != null) {
            // Restores the saved orientation only if full screen changed it.
            int nowOrientation = getActivity().getRequestedOrientation();
            if (mScreenOrientation != nowOrientation) {
                getActivity().setRequestedOrientation(mScreenOrientation);
            }
            setActivityFullScreen(false);
            mFullScreenView.setVisibility(View.GONE);
            mFullScreenVideoPlayerView = null;
        }
    }

    /**
     * 设置窗口大小模式，全屏和非全屏2个模式
     *
     * @param isFull
     */
    private void setActivityFullScreen(boolean isFull) {

        // FLAG_FULLSCREEN is toggled through the window attributes and FLAG_LAYOUT_NO_LIMITS
        // through addFlags/clearFlags, always as a pair.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        if (isFull) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(attrs);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onDestroy() {
        if (mBVideoView != null) {
            // The completion listener is detached before playback stops, so no completion callback
            // reaches this fragment after destroy.
            mBVideoView.setOnCompletionWithParamListener(null);
            mBVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Pausing the fragment only releases the wake lock through onStopPlay; the player itself
        // is not paused here.
        onStopPlay();
    }

    @Override
    public void onResume() {

        super.onResume();

        // Has an effect only if pausePlay paused a video earlier.
        resumePlay();
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        if (mBVideoView != null && mBVideoView.isPlaying()) {
            mBVideoView.pause();
            mIsPause = true;
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        if (mBVideoView != null && mIsPause) {
            mBVideoView.resume();
            mIsPause = false;
        }
    }

    @Override
    public void onLoadingPlay(long videoId, int uiStatus) {

    }

    @Override
    public void onStartPlay(long videoId, int uiStatus) {

        // 获取唤醒锁
        acquireWakeLock();

        if (mVideoListPresenter != null && mIsAddPlayCount) {
            mVideoListPresenter.cancelVideo(videoId);
        }
    }

    @Override
    public void onCompletionPlay(long videoId) {

    }

    @Override
    public void onStopPlay() {

        // 释放唤醒锁
        releaseWakeLock();
    }

    @Override
    public void onGetVideoListFinish(int requestType, boolean success, Bundle res) {

    }

    @Override
    public void onStartPersonalList(long uk, String name, String imageUrl, int topicId) {

        // 延迟过快，不执行
        long currentTime = System.currentTimeMillis();
        // A tap within 1000 ms of the last accepted one is ignored; for example, taps at 5000 and
        // 5800 ms give a gap of 800, so the second is dropped, while a tap at 6100 ms gives a gap
        // of 1100 and proceeds.
        if (getActivity() == null || (currentTime - lastToPersonalListTime <= 1000)) {
            return;
        }

        // 记下最新的时间
        lastToPersonalListTime = currentTime;
        // Another user's id opens their list; the current user's own id opens the my-videos tab of
        // the main activity instead.
        if (uk != AccountUtils.getInstance().getUk()) {
            PersonalVideoListActivity.startActivity(getActivity(), uk, name,
                    imageUrl, topicId);
        } else {
            DirectorMainActivity.startActivityToMyVideoTab(getActivity(), -1);
        }
    }

    @Override
    public void onVideoPraise(long videoId, int action) {

        // 匿名情况下点赞, 直接调取登录.
        AccountUtils accountUtils = AccountUtils.getInstance();
        if (accountUtils.isAnonymous()) {
            LoginRegisterActivity.startActivityForResultFromAnonymous(getActivity(),
                    REQUEST_CODE_LOGIN);
        } else {
            if (mVideoListPresenter != null) {
                mVideoListPresenter.praiseVideo(videoId, action);
            }
        }
    }

    @Override
    public void onVideoShare(long videoId, String title, String desc, String url, String urlThumbnail) {
        mVideoListPresenter.shareVideo(getActivity(), videoId, title, desc,
                url, urlThumbnail);
    }

    public void onVideoAccuse(long videoId) {
        // 举报
        CommonDialogManager dlgMgr = new CommonDialogManager();
        List<ListItem> items = new ArrayList<ListItem>();
        // The three reasons carry ids 1, 2 and 3; AccuseItemClickListener gets the video id to act
        // on the chosen reason.
        items.add(new ListItem(1L,
                -1, getResources().getString(R.string.video_list_accuse_sexy),
                false));
        items.add(new ListItem(2L, -1,
                getResources()
                        .getString(R.string.video_list_accuse_force),
                false));
        items.add(new ListItem(3L, -1,
                getResources().getString(R.string.video_list_accuse_other),
                false));
        // 弹出举报界面
        dlgMgr.showListDialog(getActivity(),
                R.string.video_list_accuse,
                R.string.video_list_cancel, -1,
                items, -1,
                new AccuseItemClickListener(this, videoId), true);
    }

    public void onVideoDelete(long videoId) {
        CommonDialogManager dlgMgr = new CommonDialogManager();
        // Confirmation dialog; AccuseDialogListener handles the answer for this video id.
        dlgMgr.createDialog(getActivity(),
                R.string.video_list_delete,
                R.string.video_list_delete_dialog_text,
                R.string.video_list_delete_dialog_ok,
                R.string.video_list_cancel);
        dlgMgr.setListener(new AccuseDialogListener(this, videoId));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                // A successful login is only logged; the action that led to login is not repeated.
                if (resultCode == Activity.RESULT_OK) {
                    Logger.d(TAG, " DDBG login ok");
                }
                return;
            }
        }
    }

    @Override
    public void onVideoClickMore(long ownerId, long videoId) {

        // 匿名情况下到登录态登录.
        AccountUtils accountUtils = AccountUtils.getInstance();
        if (accountUtils.isAnonymous()) {
            LoginRegisterActivity.startActivityForResultFromAnonymous(getActivity(),
                    REQUEST_CODE_LOGIN);
        } else {
            // 点击更多
            CommonDialogManager dlgMgr = new CommonDialogManager();
            List<ListItem> items = new ArrayList<ListItem>();
            AdapterView.OnItemClickListener itemListener;
            // 从属关系的判断
            if (!mVideoListPresenter.isOwnVideo(ownerId)) {
                // 不是自己的，能举报
                items.add(new ListItem(0, -1, getResources().getString(
                        R.string.video_list_accuse), false));
                // The listener bound here depends on ownership, so the single menu row at id 0
                // means report or delete accordingly.
                itemListener = new AccuseOptionClickListener(this, videoId);
            } else {
                // 是自己的，能删除
                items.add(new ListItem(0, -1, getResources().getString(
                        R.string.video_list_delete), false));
                itemListener = new DeleteOptionClickListener(this, videoId);
            }
            // 显示操作选项
            dlgMgr.showListDialog(getActivity(), -1, -1, -1, items, -1,
                    itemListener, true);
        }
    }

    @Override
    public void onVideoDeleteFinish(boolean success) {
        // Closes the host activity whatever the success flag says.
        getActivity().finish();
    }

    @Override
    public boolean isCanAutoPlay() {

        VideoPlayerHelper helper = new VideoPlayerHelper();
        Context context = NetDiskPlayApplication.getInstance();

        // For example, with the plugin ready and mAutoStatus 0, the result is true only while
        // Wi-Fi is connected; with mAutoStatus 1 it is true on any network; with the plugin not
        // ready it is always false.
        return helper.isPluginReady(context.getApplicationContext()) &&
                (mAutoStatus == 1 ||
                        (mAutoStatus == 0 && NetWorkStatus.isWifiConnected(getContext())));
    }

    /**
     * 获取唤醒锁
     */
    private void acquireWakeLock() {
        // The lock is created once, with TAG as its tag, and reused.
        if (mWakeLock == null) {
            // 获取唤醒锁,防止锁屏
            PowerManager pm = (PowerManager) NetDiskPlayApplication.getInstance().
                    getApplicationContext().getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
        }
        // Acquires only when not already held, so repeated onStartPlay calls do not stack holds
        // and one release frees the lock.
        if (mWakeLock != null && !mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        // Safe to call when no lock was ever acquired.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onVideoCreateFinish() {

    }

    @Override
    public void onVideoEdit(VideoDetailInfo info, boolean isForcePublish) {

    }

    @Override
    public void onVideoPublish(long videoId) {

    }

    @Override
    public void onVideoReCreate(long videoId, String url) {

    }

    @Override
    public void onVideoReUpload(VideoDetailInfo info) {

    }

    @Override
    public boolean isFlowProtect() {
        return false;
    }

    @Override
    public boolean isCacheVideo() {
        return true;
    }

    @Override
    public String getCachePath(String name) {
        // Creates the cache directory if it is missing; for a name such as a.mp4 the result is the
        // cache directory, the separator, then a.mp4.
        String url =  DirectorFileStorage.getCacheDirPath();
        if(!PathUtils.exists(url)) {
           File cacheDir = new File(url);
           cacheDir.mkdirs();
        }
        return DirectorFileStorage.getCacheDirPath() + File.separator + name;
    }

    public boolean onBackPressed() {
        // In full screen, back leaves full screen and returns false, which makes
        // BaseVideoActivity.onKeyUp consume the key; otherwise true lets normal back handling run.
        if (mFullScreenVideoPlayerView != null && mFullScreenVideoPlayerView.checkIsFullScreenMode()) {
            mFullScreenVideoPlayerView.changeFullScreenMode(false, null);
            return false;
        } else {
            return true;
        }

    }
}
