/*
 * Turns list-screen actions (loading topic, personal or own video lists, fetching details,
 * praising, accusing, deleting, re-creating, sharing, playing) into DirectorRequester calls and
 * routes the outcomes back to the IVideoListView. Each request hands over one of six result
 * receivers, all built with the same Handler and given this presenter. Their onResult first drops
 * any result whose activity is null or finishing, then turns result code 2 into a toast chosen by
 * network error or the "com.baidu.netdisk.ERROR" code. Playback starts in playVideoFromCursor or
 * playVideo, which work out a cache path and orientation before the plugin check. The later steps
 * are playVideoUrl (asks the player view for a URL), playVideoWithFlowCheck (data-usage and
 * connectivity gate) and startPlay (view callbacks, then player start).
 */
package com.baidu.netdisk.play.director.presenter;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper;
import com.baidu.netdisk.play.director.model.VideoDetailInfo;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.createmovie.pickimage.EditCoverActivity;
import com.baidu.netdisk.play.director.ui.settings.WifiPlayChecker;
import com.baidu.netdisk.play.director.ui.videolist.IVideoListView;
import com.baidu.netdisk.play.director.ui.videopublish.VideoPublishActivity;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ShareUtil;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;

/**
 * Presenter基类，封装获取视频列表/视频详情/点赞等相关操作逻辑
 * 
 */
public class VideoListPresenter {
    
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the presenter. Every receiver below gets this Handler, so results are posted back to
     * that thread.
     */
    private Handler handler = new Handler();
    
    /**
     * Read by every receiver when a result arrives, always after checking that the view's activity
     * is still present and not finishing.
     */
    protected IVideoListView view;
    
    /**
     * Shared by getTopicVideoList, getPersonalVideoList and getMineVideoList, so the results of
     * all three queries reach the view through the same onGetVideoListFinish call.
     */
    private final ResultReceiver getVideoListReceiver = new GetVideoListReceiver(this, handler);
    
    private final ResultReceiver getVideoInfoReceiver = new GetVideoInfoReceiver(this, handler);
    
    /**
     * Protected, unlike the other receivers, so subclasses can pass the same praise handling to
     * their own requests.
     */
    protected final ResultReceiver doPraiseReceiver = new DoPraiseReceiver(this, handler);
    
    private final ResultReceiver doAccuseReceiver = new DoAccuseReceiver(this, handler);
    
    private final ResultReceiver doDeleteReceiver = new DoDeleteReceiver(this, handler);
    
    /**
     * Used by both branches of reCreateVideo, so a retry and a fresh create report back the same
     * way.
     */
    private final ResultReceiver doRetryReceiver = new DoRetryReceiver(this, handler);
    
    /**
     * Field initializers run before this body, so the receivers already exist when view is
     * assigned. They only read view later, inside onResult.
     */
    public VideoListPresenter(IVideoListView view) {
        this.view = view;
    }
    
    /**
     * 根据话题号,分页查询话题下的视频列表
     * 
     * @param topicId
     *            话题号
     * @param offset
     *            偏移量
     * @param num
     *            分页大小
     */
    public void getTopicVideoList(String topicId, int offset, int num) {
        
        // offset and num are passed through unchanged; the caller works out which page to ask for.
        DirectorRequester.getTopicVideoList(view.getContext(), getVideoListReceiver, topicId, offset, num);
    }
    
    /**
     * 根据用户ID和排序方式,分页查询用户下的视频列表
     * 
     * @param uk
     *            用户ID
     * @param order
     *            排序方式
     * @param offset
     *            偏移量
     * @param num
     *            分页大小
     */
    public void getPersonalVideoList(long uk, int order, int offset, int num) {
        
        // Same paging arguments as the own-list query, but it goes through the people-list
        // request.
        DirectorRequester.getPeopleVideoList(view.getContext(), getVideoListReceiver, uk, order, offset, num);
    }
    
    /**
     * 刷新视频列表
     * 
     * @param uk
     *            用户ID
     * @param order
     *            排序方式
     * @param offset
     *            偏移量
     * @param num
     *            分页大小
     */
    public void getMineVideoList(long uk, int order, int offset, int num) {
        // Uses the own-list request, unlike getPersonalVideoList. Results still arrive through the
        // shared list receiver.
        DirectorRequester.getMyVideoList(view.getContext(), getVideoListReceiver, uk, order, offset, num);
    }
    
    /**
     * 根据视频id集合，返回视频信息
     * 
     * @param videoIds
     *            视频id集合
     */
    public void getVideoInfo(long[] videoIds) {
        // The result goes to getVideoInfoReceiver. That receiver only acts on code 2, so a
        // successful lookup produces nothing in this class.
        DirectorRequester.getVideoInfo(view.getContext(), getVideoInfoReceiver, videoIds, false);
    }
    
    /**
     * 赞/取消赞操作
     * 
     * @param videoId
     *            视频id
     * @param hasPraise
     *            是否有赞
     */
    public void praiseVideo(long videoId, int hasPraise) {
        
        Logger.debug("BaseVideoListPresenter", "performVideoPraise videoId:" + videoId + " hasPraise" + hasPraise);
        // Only the exact value 1 counts as already praised and sends a removal. Any other value,
        // such as 0 or 2, sends an add.
        if (hasPraise == 1) { // 已经赞
            DirectorRequester.deletePraise(view.getContext(), doPraiseReceiver, videoId);
        } else {
            DirectorRequester.addPraise(view.getContext(), doPraiseReceiver, videoId);
            // The statistics counter is bumped only on the add branch, so removals are not
            // counted.
            NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_add_praise_count");
        }
    }
    
    /**
     * 分享视频
     * 
     * @param videoId
     *            用于判断是否是自己视频的id
     * @param category
     *            分享类别
     * @param shareTitle
     *            分享标题
     * @param videoUrl
     *            视频地址
     * @param coverUrl
     *            视频封面地址
     */
    public void shareVideo(Activity activity, long videoId, String category, String shareTitle, String videoUrl,
            String coverUrl) {
        
        // Only the first two elements of the returned array are used, as the two text fields of
        // the share. An array shorter than two throws.
        String[] shareContent = ShareUtil.getShareContent(activity.getApplicationContext(), this.isOwnVideo(videoId),
                category, shareTitle);
        
        // Uri.parse rejects a null string, so coverUrl must be non-null here.
        ShareContent content = new ShareContent("", shareContent[0], shareContent[1], videoUrl,
                Uri.parse(coverUrl));
        // The share is anchored on the activity's decor view and uses the dark theme, with a
        // VideoListShareListener built on this presenter.
        SocialShare.b(activity).a(activity.getWindow().getDecorView(), content, SocialShare.Theme.DARK,
                new VideoListShareListener(this));
    }
    
    /**
     * 投诉视频
     * 
     * @param videoId
     *            视频id
     * @param type
     *            投诉类型
     */
    public void accuseVideo(long videoId, int type) {
        
        // The outcome comes back through doAccuseReceiver, which handles codes 1, 2 and 3
        // separately.
        DirectorRequester.accuseVideo(view.getContext(), doAccuseReceiver, videoId, type);
    }
    
    /**
     * 删除视频ID
     * 
     * @param videoId
     *            视频ID
     */
    public void deleteVideo(long videoId) {
        
        // The last argument is true only for negative ids. For example, -5 gives true, while 0 and
        // 7 give false.
        DirectorRequester.deleteVideo(view.getContext(), doDeleteReceiver, videoId, isInvalidId(videoId));
    }
    
    /**
     * 视频ID是否无效
     * 
     * @param videoId
     * @return
     */
    private boolean isInvalidId(long videoId) {
        // Zero counts as valid here, whereas reCreateVideo sends 0 down its create branch rather
        // than the retry branch.
        return videoId < 0;
    }
    
    /**
     * 发布视频
     * 
     * @param activity
     * @param videoId
     */
    public void publishVideo(Activity activity, long videoId) {
        VideoPublishActivity.startActivity(activity, videoId);
    }
    
    /**
     * 启动处理视频详情的任务
     * 
     * @param activity
     * @param model
     */
    public void editVideo(Activity activity, VideoDetailInfo model) {
        // Hands the presenter, model and activity to VideoThemeCheckTask. The single null element
        // fills its Void argument list.
        new VideoThemeCheckTask(this, model, activity).execute(new Void[] { null });
    }
    
    /**
     * 编辑视频封面
     * 
     * @param activity
     * @param model
     */
    public void processDraft(Activity activity, VideoDetailInfo model) {
        // model must be non-null because its videoId is read. The edit-cover counter is bumped
        // after the activity is started.
        EditCoverActivity.startActivity(activity, model.videoId);
        NetdiskStatisticsLogForMutilFields.getInstance().updateCount("video_click_edit_cover");
    }
    
    /**
     * 重新请求创作服务器合成视频
     * 
     * @param videoId
     *            视频id
     * @param category
     *            视频类别
     */
    public void reCreateVideo(long videoId, String category) {
        
        // Positive ids are retried with the flag set to true; zero or negative ids start a new
        // create with the same id. For example, 42 retries, while 0 or -3 create. Both outcomes
        // arrive at doRetryReceiver.
        if (videoId > 0) {
            DirectorRequester.retryCreateVideo(view.getContext(), doRetryReceiver, videoId, category, true);
        } else {
            DirectorRequester.createVideo(view.getContext(), doRetryReceiver, videoId, category);
        }
    }
    
    /**
     * 是否是自己视频
     * 
     * @param uk
     *            需要对比的uk
     * @return 是否是自己的视频
     */
    public boolean isOwnVideo(long uk) {
        // Compares against the uk of the signed-in account, so the answer changes if the account
        // changes.
        long ownUk = AccountUtils.getInstance().getUk();
        return ownUk == uk;
    }
    
    /**
     * @param videoId
     *            视频ID
     */
    public void cancelVideo(long videoId) {
        
        // Passes null where the other requests pass a receiver, so none of this presenter's
        // receivers sees the outcome of the play-count request.
        DirectorRequester.addPlayCount(view.getContext(), null, videoId);
    }
    
    /**
     * * 播放视频
     * 
     * @param cursor
     * @param videoPlayerView
     * @param playPosition
     */
    public void playVideoFromCursor(Cursor cursor, VideoPlayerView videoPlayerView, int playPosition) {
        
        // Any exception is logged and swallowed. This includes a missing column, since
        // getColumnIndex gives -1 and the getter then throws. Playback simply does not start and
        // the view gets no callback.
        try {
            // A null cursor does nothing at all. A non-null cursor must already be positioned on
            // the row to play.
            if (cursor != null) {
                int coverHeight = cursor.getInt(cursor.getColumnIndex("cover_height"));
                int coverWidth = cursor.getInt(cursor.getColumnIndex("cover_width"));
                long fsId = cursor.getLong(cursor.getColumnIndex("fs_id"));
                final long videoId = cursor.getLong(cursor.getColumnIndex("video_id"));
                long uk = cursor.getLong(cursor.getColumnIndex("uk"));
                String cachePath = null;
                
                // Taller-than-wide covers play in portrait, and everything else plays in
                // landscape. For example, height 1280 and width 720 gives PORTRAIT, while 720 by
                // 720 gives LANDSCAPE.
                VideoPlayerView.FullScreenMode mode = coverHeight > coverWidth ? VideoPlayerView.FullScreenMode.PORTRAIT
                        : VideoPlayerView.FullScreenMode.LANDSCAPE;
                
                // When the view does not cache, cachePath stays null and is handed on as null.
                if (view.isCacheVideo()) {
                    // The md5 column is optional. When present, the cache key is the md5 string;
                    // otherwise it is the id as text, so video 123 uses the key "123".
                    if (cursor.getColumnIndex("md5") >= 0) {
                        String md5 = cursor.getString(cursor.getColumnIndex("md5"));
                        cachePath = view.getCachePath(md5);
                    } else {
                        cachePath = view.getCachePath(String.valueOf(videoId));
                    }
                }
                // The listener carries everything needed for the later steps (cache path, player
                // view, position, orientation and the three ids), since the plugin check runs
                // before playback.
                new VideoPlayerHelper().checkAndInstallVideoPluginWithDialog(view.getVideoActivity(), view.getContext(),
                        new CacheFileCheckListener(this, cachePath, videoPlayerView, playPosition, mode, videoId,
                                fsId, uk), true, true);
            }
        } catch (Exception e) {
            // Only the message and the exception are logged. The caller is not told that playback
            // failed.
            Logger.error("BaseVideoListPresenter", e.getMessage(), e);
        }
    }
    
    /**
     * 播放视频
     * 
     * @param videoPlayerView
     * @param createPath
     * @param playPosition
     */
    public void playVideo(VideoPlayerView videoPlayerView, String createPath, int playPosition) {
        // No cover size is known on this path, so playback is always landscape.
        VideoPlayerView.FullScreenMode mode = VideoPlayerView.FullScreenMode.LANDSCAPE;
        String cachePath = null;
        
        if (view.isCacheVideo()) {
            // The cache key is the md5 of the encoded createPath, so the same path always maps to
            // the same cache entry.
            String md5 = PathUtils.md5(PathUtils.encode(createPath));
            cachePath = view.getCachePath(md5);
        }
        // Unlike the cursor path, this listener receives createPath in place of the video, file
        // and user ids.
        new VideoPlayerHelper().checkAndInstallVideoPluginWithDialog(view.getVideoActivity(), view.getContext(),
                new UrlCacheCheckListener(this, cachePath, videoPlayerView, playPosition, mode, createPath), true,
                true);
    }
    
    /**
     * 播放视频
     * 
     * @param playerView
     *            视频控件
     * @param playPosition
     *            播放项在列表中的位置
     * @param fsId
     *            文件ID
     * @param videoId
     *            视频ID
     * @param uk
     *            uk
     * @param mode
     *            横屏或者竖屏播放
     * @param cachePath
     *            视频文件的本地地址
     */
    final void playVideoUrl(final VideoPlayerView playerView, final int playPosition, long fsId, final long videoId,
            long uk, final VideoPlayerView.FullScreenMode mode, final String cachePath) {
        // A null player view makes this a no-op, with no view callback.
        if (playerView != null) {
            // The ids go only to getVideoUrl; VideoUrlListener keeps the position, orientation and
            // cache path.
            playerView.getVideoUrl(fsId, videoId, uk, new VideoUrlListener(this, playerView, playPosition, mode,
                    cachePath));
            // Called right after the URL request is issued, before any answer. startPlay calls
            // onLoadingPlay again for the same item.
            view.onLoadingPlay(videoId, playPosition);
        }
    }
    
    /**
     * 流量检查播放
     */
    void playVideoWithFlowCheck(final VideoPlayerView playerView, final int playPosition,
            final String cachePath, final VideoPlayerView.FullScreenMode visualMode, final String videoUrl,
            long videoId) {
        
        // 通过IVideoListView.isFlowProtect()判断是否需要流量提醒
        if (view.isFlowProtect() && !checkPlayAllowed(new PlayDialogListener(this, playerView, playPosition,
                cachePath, visualMode, videoUrl, videoId))) {
            // Reached only when flow protection is on and checkPlayAllowed returned false, meaning
            // the network was unavailable or WifiPlayChecker refused. PlayDialogListener holds the
            // same arguments this method received.
            view.onStopPlay();
            return;
        }
        
        // If flow protection is on and there is no network, checkPlayAllowed has already returned
        // false above, so this toast mostly fires with protection off. It does not stop playback.
        if (!NetWorkStatus.isConnected(NetDiskPlayApplication.getInstance())) {
            ToastUtil.showToast(R.string.video_list_network_err);
        }
        startPlay(playerView, playPosition, cachePath, visualMode, videoUrl, videoId);
    }
    
    /**
     * 允许播放的情况下，开启播放逻辑
     */
    final void startPlay(VideoPlayerView playerView, int playPosition, String cachePath,
            VideoPlayerView.FullScreenMode visualMode, String videoUrl, long videoId) {
        if (playerView != null) {
            // The view hears onLoadingPlay and then onStartPlay before the player is started.
            view.onLoadingPlay(videoId, playPosition);
            view.onStartPlay(videoId, playPosition);
            // VideoPlayStateListener gets only the list position and the video id.
            playerView.start(cachePath, visualMode, new VideoPlayStateListener(this, playPosition, videoId),
                    videoUrl);
        }
    }
    
    /**
     * 是否允许播放
     */
    private boolean checkPlayAllowed(DialogCtrListener dialogCallback) {
        // Stays false unless the network is available and the WifiPlayChecker check returns true.
        boolean allowed = false;
        NetworkChecker checker = new NetworkChecker(NetDiskPlayApplication.getInstance());
        if (!checker.isNetworkAvailable()) {
            // With no network, only a toast is shown and the dialog callback is never handed to
            // WifiPlayChecker.
            ToastUtil.showToast(R.string.network_exception_message);
        } else if (new WifiPlayChecker().checkNetwork(dialogCallback)) {
            allowed = true;
        }
        return allowed;
    }
    

    /**
     * Unlike the other receivers, it passes every non-dropped result to the view, failures
     * included, and adds a toast only for code 2.
     */
    static class GetVideoListReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public GetVideoListReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            // A result that arrives after the activity is gone or finishing is discarded, and the
            // view never hears of it.
            if (reference.view.getVideoActivity() == null || reference.view.getVideoActivity().isFinishing()) {
                return;
            }
            // Defaults to false when the extra is absent, so a bundle without it reports no
            // further pages.
            boolean hasMore = resultData.getBoolean("com.baidu.netdisk.play.director.extra.HAS_MORE", false);
            // The view is notified before any toast, whatever the result code.
            reference.view.onGetVideoListFinish(resultCode, hasMore, resultData);
            switch (resultCode) {
            case 2: {
                // Network failures get their own message; everything else under code 2 gets the
                // generic server message.
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(reference.view.getContext(), R.string.video_list_network_err);
                } else {
                    ToastUtil.showToast(reference.view.getContext(), R.string.server_error_tips);
                }
                break;
            }

            }

        }

    }

    /**
     * Only code 2 does anything; every other code is ignored once the activity check passes.
     */
    static class GetVideoInfoReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public GetVideoInfoReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            if (reference.view.getVideoActivity() == null || reference.view.getVideoActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {
            case 2:
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(reference.view.getContext(), R.string.video_list_network_err);
                } else {
                    // A missing error key leaves 0, which is then compared with the not-found
                    // codes below.
                    int errorCode = 0;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                    // Both the not-found code and the already-deleted code map to the same
                    // not-found message.
                    if (errorCode == ErrorCode.CODE_VIDEO_NOT_FOUND || errorCode == ErrorCode.VIDEO_HAS_DELETE) {
                        ToastUtil.showToast(reference.view.getContext(), R.string.server_error_video_not_found_tips);
                    } else {
                        ToastUtil.showToast(reference.view.getContext(), R.string.server_error_tips);
                    }
                }
                break;
            }
        }
    }

    /**
     * Success produces no output here; only code 2 leads to toasts.
     */
    static class DoPraiseReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public DoPraiseReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            IVideoListView view = reference.view;
            if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {
            case 2: {
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
                } else {
                    int errorCode = 0;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                    if (errorCode == ErrorCode.CODE_VIDEO_NOT_FOUND || errorCode == ErrorCode.VIDEO_HAS_DELETE) {
                        ToastUtil.showToast(view.getContext(), R.string.server_error_video_not_found_tips);
                    } else {

                        // Reached only after the not-found codes are ruled out. It separates
                        // already praised from already removed, and any other code gets the
                        // generic message.
                        switch (errorCode) {
                        case ErrorCode.VIDEO_HAS_PRAISE:
                            ToastUtil.showToast(view.getContext(), R.string.video_list_praise_err_has);
                            break;
                        case ErrorCode.VIDEO_HAS_REMOVE_PRAISE:
                            ToastUtil.showToast(view.getContext(), R.string.video_list_praise_err_has_remove);
                            break;
                        default:
                            ToastUtil.showToast(view.getContext(), R.string.server_error_tips);
                            break;
                        }
                    }
                }
                break;
            }
            }
        }
    }

    /**
     * Code 1 and code 3 each show a fixed toast without reading the bundle; code 2 decides its
     * toast from the bundle.
     */
    static class DoAccuseReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public DoAccuseReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            IVideoListView view = reference.view;
            if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {
            case 1: {
                ToastUtil.showToast(view.getContext(), R.string.video_list_accuse_success);
                break;
            }

            case 2: {
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
                } else {
                    int errorCode = 0;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                    if (errorCode == ErrorCode.CODE_VIDEO_NOT_FOUND || errorCode == ErrorCode.VIDEO_HAS_DELETE) {
                        ToastUtil.showToast(view.getContext(), R.string.server_error_video_not_found_tips);
                    } else {
                        ToastUtil.showToast(view.getContext(), R.string.server_error_tips);
                    }
                }
                break;
            }
            // Code 3 is handled apart from errors, with its own message and no error lookup.
            case 3: {
                ToastUtil.showToast(view.getContext(), R.string.video_list_accuse_has);
                break;
            }
            }
        }
    }

    /**
     * Code 1 shows a toast and then tells the view; code 2 shows an error toast only.
     */
    static class DoDeleteReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public DoDeleteReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            IVideoListView view = reference.view;
            if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {

            case 1: {
                ToastUtil.showToast(view.getContext(), R.string.video_list_delete_success);
                // Bundle.getBoolean gives false when the key is missing, so the view then receives
                // false.
                view.onVideoDeleteFinish(resultData.getBoolean("com.baidu.netdisk.RESULT"));
                break;
            }

            case 2:
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
                } else {
                    int errorCode = 0;
                    if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                        errorCode = resultData.getInt("com.baidu.netdisk.ERROR");
                    }
                    if (errorCode == ErrorCode.CODE_VIDEO_NOT_FOUND || errorCode == ErrorCode.VIDEO_HAS_DELETE) {
                        ToastUtil.showToast(view.getContext(), R.string.server_error_video_not_found_tips);
                    } else {
                        ToastUtil.showToast(view.getContext(), R.string.server_error_tips);
                    }
                }
                break;

            }
        }
    }

    static class DoRetryReceiver extends WeakRefResultReceiver<VideoListPresenter> {
        public DoRetryReceiver(final VideoListPresenter reference, final Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(VideoListPresenter reference, int resultCode, Bundle resultData) {
            IVideoListView view = reference.view;
            if (view.getVideoActivity() == null || view.getVideoActivity().isFinishing()) {
                return;
            }

            switch (resultCode) {

            // Success shows no toast and only tells the view that creation finished.
            case 1: {
                view.onVideoCreateFinish();
                break;
            }

            case 2: {
                if (ServiceHelper.hasNetworkError(resultData)) {
                    ToastUtil.showToast(view.getContext(), R.string.video_list_network_err);
                } else {
                    // No containsKey check here, but Bundle.getInt returns 0 for a missing key,
                    // which ends in the default branch unless a listed constant equals 0.
                    int errorCode = resultData.getInt("com.baidu.netdisk.ERROR");

                    switch (errorCode) {

                    case ErrorCode.CLOUD_NO_SPACE:
                        // These toasts use the context-free showToast overload, unlike the other
                        // receivers, which pass the view's context.
                        ToastUtil.showToast(R.string.my_video_list_creating_err_cloud_no_space);
                        break;
                    case ErrorCode.IMAGE_COUNT_OUT_OF_BOUND:
                        ToastUtil.showToast(R.string.server_error_image_count_out_of_bound);
                        break;
                    case ErrorCode.DRAFT_COUNT_OUT_OF_BOUND:
                        ToastUtil.showToast(R.string.server_error_draft_video_count_out_of_bound);
                        break;
                    case ErrorCode.REQUEST_COUNT_OUT_OF_BOUND:
                        ToastUtil.showToast(R.string.server_error_create_video_request_count_out_of_bound);
                        break;
                    default:
                        ToastUtil.showToast(R.string.server_error_tips);
                        break;
                    }
                }

                break;
            }
            }
        }
    }
}
