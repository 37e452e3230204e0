/*
 * Wraps a BVideoView, supplied by the listener, in a container with pause, full-screen and loading
 * controls. Callers run prepare to stop any current playback, then getVideoUrl through the
 * presenter, then start with the URL. start moves the video view into the container and either
 * starts it or, if something is already playing, stops it and marks it waiting so that
 * onCompletion starts it. Play state is kept in the video view's tag, and full-screen switches
 * detach the container and re-attach it after a short delay.
 */
package com.baidu.netdisk.play.director.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.presenter.VideoPlayerPresenter;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * 视频播放器组合控件 (集成了暂停播放/继续播放和全屏/小屏切换功能)<br/>
 * prepare()，getVideoUrl()，start()方法为主要调用方法
 */
public class VideoPlayerView extends RelativeLayout implements IVideoPlayerView {
    private static final String TAG = "VideoPlayerView";

    /**
     * Message codes posted to mUIHandler by the player callbacks below: onPrepared sends START,
     * the loading callbacks send CACHE_START and CACHE_END, and onCompletion sends the two
     * completion codes.
     */
    protected static final int START = 0;
    protected static final int COMPLETION = 1;
    protected static final int COMPLETION_WITH_ERROR = 2;
    protected static final int CACHE_START = 3;
    protected static final int CACHE_END = 4;

    /**
     * Values stored as the video view's tag; checkBVideoViewPlaying and onCompletion read them
     * back by parsing the tag's string form with Integer.valueOf.
     */
    private static final int TAG_PLAYING = 100;
    private static final int TAG_WAITING = 200;
    private static final int TAG_STOPPED = 300;

    /**
     * 播放器container控件
     */
    RelativeLayout mPlayerContainer;

    /**
     * 播放控制控件
     */
    private RelativeLayout mPlayerController;

    /**
     * 加载进度条控件
     */
    RotateImageView mPlayerControllerProgressBar;

    /**
     * 暂停播放控件
     */
    ImageView mPlayerControllerPause;

    /**
     * 全屏控件
     */
    ImageView mPlayerControllerFullScreen;

    /**
     * Updated by every start and reused when the full-screen button is clicked.
     */
    VideoPlayerView.FullScreenMode mFullScreenMode = VideoPlayerView.FullScreenMode.PORTRAIT;
    /**
     * Cached flag set by changeFullScreenMode; checkIsFullScreenMode re-derives it from the view
     * tree only while it is false.
     */
    private boolean mIsFullScreenMode = false;

    private Context mContext;
    private LayoutInflater mInflater;

    private VideoPlayerPresenter mPresenter;
    private VideoPlayerHandler mUIHandler = new VideoPlayerHandler(this);

    /**
     * Delay in ms before a detached container is added to its new parent; both runnables below are
     * posted with this delay.
     */
    private static final int ADD_VIDEO_VIEW_BUFFER_TIME = 10;
    private Runnable fullScreenRunnable = new EnterFullScreenRunnable(this);
    private Runnable normalScreenRunnable = new ExitFullScreenRunnable(this);

    /**
     * VideoPlayerView监听器
     */
    VideoPlayerView.IVideoFullScreenListener mListener;
    public VideoPlayerView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Builds the view tree: this view holds the container, and the container holds the inflated
     * controller layout. start later inserts the video view at index 0, so it is drawn first and
     * the controls are drawn above it.
     */
    public void init() {
        mPresenter = new VideoPlayerPresenter(mContext, this);
        mInflater = LayoutInflater.from(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mPlayerContainer = new RelativeLayout(mContext);
        this.addView(mPlayerContainer, params);

        mPlayerController = (RelativeLayout) mInflater.inflate(R.layout.director_video_controller_item, null);
        mPlayerContainer.addView(mPlayerController, params);

        mPlayerControllerProgressBar = (RotateImageView) mPlayerController
                .findViewById(R.id.video_controller_progress);
        mPlayerControllerPause = (ImageView) mPlayerController.findViewById(R.id.video_controller_pause);
        mPlayerControllerPause.setOnClickListener(new PlayPauseClickListener(this));

        mPlayerControllerFullScreen = (ImageView) mPlayerController.findViewById(R.id.video_controller_full_screen);
        mPlayerControllerFullScreen.setOnClickListener(new FullScreenClickListener(this));
        // Both buttons stay unclickable until setControllerClickable enables them.
        setControllerClickable(false,false);
    }

    /**
     * Hides the loading spinner and clears the pause image; prepare calls it first.
     */
    public void resetView() {
        if (mPlayerControllerProgressBar != null) {
            mPlayerControllerProgressBar.setVisibilityAndChangeRotateState(View.GONE);
        }

        if (mPlayerControllerPause != null) {
            mPlayerControllerPause.setImageResource(R.drawable.transparent);
        }
    }

    /**
     * 设置全屏切换监听
     */
    public void setOnVideoFullScreenListener(VideoPlayerView.IVideoFullScreenListener listener) {
        mListener = listener;
    }

    /**
     * 准备工作，停止当前播放的视频，全屏时切换回小屏
     */
    public void prepare() {
        Logger.d(TAG, " DDBG prepare start time:" + System.currentTimeMillis());
        resetView();
        if (mListener != null) {
            BVideoView videoView = mListener.getBVideoView();
            // The video is stopped and full screen left only when the view counts as playing
            // (really playing, or tagged 100); otherwise prepare just resets the controls.
            if (checkBVideoViewPlaying(videoView)) {
                videoView.pause();
                videoView.stopPlayback();

                // Full screen is left only if the container currently sits in the full-screen
                // view.
                if (mPlayerContainer.getParent() == mListener.getFullScreenView()) {
                    changeFullScreenMode(false, null);
                }
            }
        }
        Logger.d(TAG, " DDBG prepare end time:" + System.currentTimeMillis());
    }

    /**
     * 获取视频播放URL
     */
    public void getVideoUrl(long fsid, long videoId, long uk, VideoPlayerView.IVideoGetUrlListener listener) {
        if (mPresenter != null) {
            mPresenter.getVideoUrl(fsid, videoId, uk, listener);
        }
    }

    /**
     * 开始播放视频
     */
    public void start(String playUrl, VideoPlayerView.FullScreenMode mode, VideoPlayerView.IVideoPlayListener listener, final String savePath) {
        // A blank URL or a missing listener makes start return at once, so the previous play
        // listener, mode and tag stay as they were.
        if (TextUtils.isEmpty(playUrl) || mListener == null) {
            return;
        }

        BVideoView videoView = mListener.getBVideoView();
        // Serialises start calls that lock the same video view object, so one call finishes
        // re-parenting, path setup and tag changes before another begins.
        synchronized (videoView) {
            mUIHandler.setPlayListener(listener);

            // A view can have only one parent, so the video view is removed from any other parent
            // before being inserted at index 0, behind the controller.
            if (mPlayerContainer != videoView.getParent() && mPlayerContainer != null) {
                if (videoView.getParent() != null) {
                    ((ViewGroup)videoView.getParent()).removeView(videoView);
                }

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mPlayerContainer.addView(videoView, 0, params);
            }

            mFullScreenMode = mode;
            // The path is set here for both branches; the waiting branch depends on it, because
            // onCompletion later calls start without setting a path.
            setVideoPath(videoView,playUrl,savePath);

            if (mPresenter != null) {
                mPresenter.bindPlayerListeners(videoView);
            }

            // Example: if the tag is 100, the view is only tagged 200 and stopped; onCompletion
            // with code 0 then tags it 100 and starts the path set above.
            if (checkBVideoViewPlaying(videoView)) {
                // 正在播放时先停止，等onCompletion回调后再开始播放
                Logger.d(TAG, " DDBG TAG_PLAYING to TAG_WAITTING:" + playUrl);
                videoView.setTag(TAG_WAITING);
                videoView.stopPlayback();
            } else {
                Logger.d(TAG, " DDBG start url:" + playUrl + " cachePath:" + savePath);
                // The cookie header is built from the account's getBduss value, and the user agent
                // comes from RequestCommonParams; both are set before playback starts.
                videoView.setCustomHttpHeader("Cookie: BDUSS=" + AccountUtils.getInstance().getBduss() + "\r\n");
                videoView.setUserAgent(RequestCommonParams.getUserAgent());
                setVideoPath(videoView,playUrl,savePath);

                // The view is tagged 100 before start, so checkBVideoViewPlaying treats it as
                // playing whatever isPlaying returns.
                videoView.setTag(TAG_PLAYING);
                videoView.start();

                // The daily play counter goes up once for each start that takes this direct path.
                NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_every_day_play_count");
            }
        }
    }

    /**
     * 设置VideoView的URL和Cache地址
     */
    private void setVideoPath(BVideoView videoView,String playUrl,final String savePath){
        // Sets the play URL and the cache path, then picks the pause-cache setting from the
        // current network.
        videoView.setVideoPath(playUrl);
        videoView.setSavePath(savePath, 1);

        Context context = NetDiskPlayApplication.getInstance().getApplicationContext();
        // setPauseCache gets true only when Wi-Fi is connected, and false on any other network or
        // with no connection.
        if (!NetWorkStatus.isWifiConnected(context)) {
            videoView.setPauseCache(false);
        } else {
            videoView.setPauseCache(true);
        }
    }
    /**
     * 判断当前播放器是否在全屏播放状态下
     */
    public boolean checkIsFullScreenMode() {
        // While the flag is false, it is derived from where the container sits: under this view it
        // stays false, under the full-screen view it becomes true, and under any other parent it
        // stays false. Once true, it is returned as it is until changeFullScreenMode(false) clears
        // it.
        if (!mIsFullScreenMode) {
            if (mPlayerContainer.getParent() == this) {
                mIsFullScreenMode = false;
            } else if (mPlayerContainer.getParent() == mListener.getFullScreenView()) {
                mIsFullScreenMode = true;
            }
        }

        return mIsFullScreenMode;
    }

    /**
     * 切换点播放小屏和全屏
     * @param isFullScreen 判断是否需要全屏
     * @param mode 全屏方式（横屏或者竖屏）
     */
    public void changeFullScreenMode(boolean isFullScreen, VideoPlayerView.FullScreenMode mode) {
        // In both branches the flag and the listener callback are updated first, even when no view
        // ends up being moved.
        if (isFullScreen) {
            mIsFullScreenMode = true;
            mListener.onStartFullScreen(this, mode);

            if (mPlayerContainer.getParent() != null && mListener.getFullScreenView() != null) {
                BVideoView videoView = getBVideoView();
                // The container is moved into full screen only while the video counts as playing;
                // otherwise only the flag and the callback change.
                if (checkBVideoViewPlaying(videoView)) {
                    // 从小屏播放模式切换为全屏播放模式
                    ((ViewGroup)mPlayerContainer.getParent()).removeView(mPlayerContainer);
                    if (mUIHandler != null) {
                        // The removed container is added to the full-screen view 10 ms later by
                        // EnterFullScreenRunnable, which runs on mUIHandler.
                        mUIHandler.postDelayed(fullScreenRunnable, ADD_VIDEO_VIEW_BUFFER_TIME);
                    }
                }
            }
        } else {
            mIsFullScreenMode = false;
            mListener.onStopFullScreen();

            // Leaving full screen moves the container whether or not the video is playing;
            // ExitFullScreenRunnable re-adds it to this view 10 ms later.
            if (mPlayerContainer.getParent() != null) {
                ((ViewGroup)mPlayerContainer.getParent()).removeView(mPlayerContainer);
                if (mUIHandler != null) {
                    mUIHandler.postDelayed(normalScreenRunnable, ADD_VIDEO_VIEW_BUFFER_TIME);
                }
            }
        }
    }

    /**
     * True if the view is playing or its tag parses to 100; a null view gives false, which covers
     * getBVideoView returning null when there is no listener.
     */
    public boolean checkBVideoViewPlaying(BVideoView videoView){
        return videoView != null && (videoView.isPlaying() || videoView.getTag() != null && (Integer.valueOf(videoView.getTag().toString()) == TAG_PLAYING));
    }
    @Override
    public void onPrepared() {
        // The player callbacks only post messages, so the matching control updates run later on
        // mUIHandler.
        mUIHandler.sendEmptyMessage(START);
    }

    @Override
    public void onStartLoading() {
        mUIHandler.sendEmptyMessage(CACHE_START);
    }

    @Override
    public void onEndLoading() {
        mUIHandler.sendEmptyMessage(CACHE_END);
    }

    @Override
    public void onCompletion(int resultCode) {
        Logger.d(TAG," DDBG onCompletion  code:" + resultCode);
        BVideoView videoView = mListener.getBVideoView();
        // Code 0 with tag 200 is the stop that start requested before switching URL, so the view
        // is tagged 100 and started again; code 0 with any other tag just marks it stopped. Code
        // 307 posts COMPLETION, every other code posts COMPLETION_WITH_ERROR, and both mark the
        // view 300.
        if (resultCode == 0) {
            if (videoView.getTag() != null && (Integer.valueOf(videoView.getTag().toString()) == TAG_WAITING)) {
                Logger.d(TAG," DDBG onCompletion TAG_WAITING ");
                videoView.setTag(TAG_PLAYING);
                // The new path was already set by start, so starting is all that is needed here.
                videoView.start();
            } else {
                videoView.setTag(TAG_STOPPED);
            }
        } else if (resultCode == 307) {
            mUIHandler.sendEmptyMessage(COMPLETION);
            videoView.setTag(TAG_STOPPED);
        } else {
            mUIHandler.sendEmptyMessage(COMPLETION_WITH_ERROR);
            videoView.setTag(TAG_STOPPED);
        }
    }

    @Override
    public BVideoView getBVideoView(){
        return mListener != null ? mListener.getBVideoView() : null;
    }

    /**
     * The first argument applies to the pause button and the second to the full-screen button; a
     * null button is skipped.
     */
    public void setControllerClickable(boolean pauseClickable,boolean fullScreenClickable){
        if(mPlayerControllerPause != null){
            mPlayerControllerPause.setClickable(pauseClickable);
        }

        if(mPlayerControllerFullScreen != null){
            mPlayerControllerFullScreen.setClickable(fullScreenClickable);
        }
    }

    /**
     * 全屏模式
     */
    public enum FullScreenMode {
        PORTRAIT,
        LANDSCAPE;
    }

    /**
     * VideoView切换全屏和普通播放，回调监听器
     */
    public interface IVideoFullScreenListener {

        /**
         * Supplies the video view that start moves into this player's container; the player asks
         * for it on each operation instead of keeping it.
         */
        public BVideoView getBVideoView();

        /**
         * Parent that takes the container in full screen; checkIsFullScreenMode, prepare and the
         * click listener compare the container's parent with it.
         */
        public ViewGroup getFullScreenView();

        /**
         * Called from changeFullScreenMode(true) before the container is detached, and even when
         * playback is stopped and nothing moves.
         */
        public void onStartFullScreen(VideoPlayerView playerView, VideoPlayerView.FullScreenMode mode);

        /**
         * Called from changeFullScreenMode(false) before the container is detached.
         */
        public void onStopFullScreen();
    }

    /**
     * Results of getVideoUrl: an error code, or the video id with the play URL.
     */
    public interface IVideoGetUrlListener {
        public void onUrlError(int errorCode);

        public void onUrlReceived(long videoId, String playUrl);
    }

    /**
     * 视频播放状态回调监听器
     */
    public interface IVideoPlayListener {

        public void onStart();

        public void onCompletion();

        public void onError();
    }
}
