/*
 * Collects statistics for each playback and forwards player callbacks to the view. getVideoUrl
 * stamps the request time and asks DirectorRequester for a download link.
 * GetVideoUrlResultReceiver stamps the reply time, hands the URL to the listener and starts a
 * fresh statistics model. Player callbacks registered by bindPlayerListeners then fill that model:
 * onPrepared adds start-up timings, onInfo turns each buffering start/end pair into a stutter
 * record, and onError adds error entries. On completion the model is sent through
 * VideoStutterReporter.
 */
package com.baidu.netdisk.play.director.presenter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefResultReceiver;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.model.VideoDirectorStatisticsModel;
import com.baidu.netdisk.play.director.network.model.ErrorCode;
import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.widget.IVideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.IVideoGetUrlListener;
import com.baidu.netdisk.play.util.ToastUtil;
import com.baidu.netdisk.preview.video.VideoPlayerConstants;
import com.baidu.netdisk.preview.video.statistics.VideoErrorModel;
import com.baidu.netdisk.preview.video.statistics.VideoStutterModel;
import com.baidu.netdisk.preview.video.statistics.VideoStutterReporter;

/**
 * 处理视频播放回调与播放统计
 */
public class VideoPlayerPresenter implements
        BVideoView.OnCompletionWithParamListener, BVideoView.OnErrorListener,
        BVideoView.OnInfoListener, BVideoView.OnPreparedListener {

    public Context context;

    /**
     * Each use below checks this for null before calling into the view.
     */
    public IVideoPlayerView playerView;

    private long urlRequestTime; // 获取网址的时间，用来做秒开统计

    /**
     * Written by GetVideoUrlResultReceiver whenever any result arrives, which is why it is
     * package-private. putPreparedStatistics subtracts urlRequestTime from it and then zeroes
     * both.
     */
    long urlResponseTime; // 获取网址到播放的时间，用来做秒开统计

    private VideoDirectorStatisticsModel statistics; // 播放统计

    /**
     * Copied into each stutter record's downloadSpeed and reset to 0 by createStatistics. It is
     * package-private, so other classes in this package can change it.
     */
    int stutterCount = 0;

    /**
     * Wall-clock time of the latest buffering start; each stutter's duration is measured from it.
     */
    private long bufferStartTime = 0;

    /**
     * Playback position when buffering began, taken from lastPosition. A value of 0 means no
     * stutter is pending, and the buffering end then records nothing.
     */
    private long bufferPosition = 0;

    /**
     * URL that was playing when buffering began. It is stored as the stutter's startUrl and
     * cleared once the stutter is recorded.
     */
    private String playingUrl = "";

    /**
     * Refreshed after every onInfo event. At a buffering start it therefore holds the position
     * seen at the previous info event, not the current one.
     */
    private int lastPosition = 0; // 上次播放的位置

    public VideoPlayerPresenter(Context context, IVideoPlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
    }

    /**
     * 上传视频播放统计
     */
    public void uploadStatistics() {
        // Does nothing until a model has been created. The model is not cleared after reporting;
        // it stays until the next start replaces it.
        if (statistics != null) {
            Logger.d("VideoPlayerPresenter", " DDBG video statistics uploadStatistics :" + statistics.toString());
            new VideoStutterReporter().reportStutter(context, statistics);
        }
    }

    /**
     * 创建视频播放统计
     */
    public void createStatistics() {

        // The per-playback counters are reset together with the new model, so values from the
        // previous video cannot leak into the new stutter records.
        bufferStartTime = 0;
        stutterCount = 0;
        bufferPosition = 0;
        playingUrl = "";
        lastPosition = 0;

        statistics = new VideoDirectorStatisticsModel();

        statistics.source = "director";

        statistics.uk = AccountUtils.getInstance().getUk();

        Logger.d("VideoPlayerPresenter", " DDBG video statistics newVideoStatistics :" + statistics.toString());
    }

    /**
     * 错误类型
     */
    public void putErrorStatistics(int code, int msg) {
        Logger.d("VideoPlayerPresenter",
                " DDBG video statistics putVideoStatisticsInfoOnError code:" + code + " msg:" + msg);

        // The error model is built even when no statistics exist; in that case the error is only
        // logged.
        VideoErrorModel errorMode = new VideoErrorModel(code, msg);
        if (statistics != null) {
            statistics.errors.put(errorMode.toJson());
        }

    }

    /**
     * 开始播放
     *
     * @param fileId 文件Id
     * @param videoId  视频Id
     * @param url    视频地址
     */
    public void putStartPlayStatistics(long fileId, long videoId, String url) {

        Logger.d("VideoPlayerPresenter",
                " DDBG video statistics putVideoStatisticsInfoOnStartPlay fsId:" + fileId + " url:" + url);

        // Each started video replaces the model, so statistics for the previous video that were
        // never uploaded are discarded.
        createStatistics();

        if (statistics != null) {
            statistics.fsId = String.valueOf(fileId);
            statistics.quality = VideoPlayerConstants.VideoPlayQuality.ORIGINAL;
            statistics.startPlayTime = System.currentTimeMillis();
            statistics.videoId = videoId;
            statistics.url = url;
        }
    }

    /**
     * 卡顿
     */
    public void putStutterStatistics(VideoStutterModel videoStutterModel) {
        if (videoStutterModel != null) {
            Logger.d("VideoPlayerPresenter",
                    " DDBG video statistics  videoStutterModel:" + videoStutterModel.toJson());

            if (statistics != null) {
                statistics.stutters.put(videoStutterModel.toJson());
            }
        }
    }

    /**
     * 准备好一个视频之后
     */
    public void putPreparedStatistics() {

        Logger.d("VideoPlayerPresenter",
                " DDBG video statistics  putVideoStatisticsInfoOnPrepared");

        if (statistics != null) {
            long startPlayTime = statistics.startPlayTime;
            long endTime = System.currentTimeMillis();
            // startDuration is only set when startPlayTime is positive. Example: start stamped at
            // 5000 ms and prepared at 5800 ms gives 800.
            if (startPlayTime > 0) {
                long startDuration = endTime - startPlayTime;
                statistics.startDuration = startDuration;
            }

            // Time taken to fetch the link. Example: request at 1000 ms and reply at 1300 ms gives
            // 300.
            statistics.shareDownload = urlResponseTime - urlRequestTime;

            // Zeroing both makes a later prepare with no new link request report 0 instead of the
            // old interval.
            urlRequestTime = 0;
            urlResponseTime = 0;

            if (playerView != null) {
                BVideoView bVideoView = playerView.getBVideoView();
                // The player's current playing URL is what gets stored as serverIp.
                statistics.serverIp = bVideoView.getCurrentPlayingUrl();
                Logger.d("VideoPlayerPresenter",
                        " DDBG video statistics  serverIp:" + statistics.serverIp);
            }
        }
    }

    @Override
    public void onPrepared() {
        putPreparedStatistics();
        if (playerView != null) {
            playerView.onPrepared();
        }

    }

    @Override
    public boolean onInfo(int what, int extra) {

        if (playerView != null) {
            final BVideoView bVideoView = playerView.getBVideoView();
            switch (what) {
                // Buffering start: remember where and when the stall began and which URL was
                // playing, then attach the network speed listener.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    playerView.onStartLoading();

                    if (bVideoView != null) {
                        bufferPosition = lastPosition;
                        bufferStartTime = System.currentTimeMillis();

                        // 设置网速监听
                        playingUrl = bVideoView.getCurrentPlayingUrl();
                        bVideoView.setOnNetworkSpeedListener(networkSpeedListener);
                    }
                }
                break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    playerView.onEndLoading();

                    if (bVideoView != null) {
                        // 记录卡顿并停止网速监听
                        if (0 < bufferPosition) {
                            // Only buffering that began at a position above 0 becomes a stutter.
                            // Buffering at the very start, or right after completion has reset
                            // lastPosition, is not recorded.
                            VideoStutterModel videoStutterModel = new VideoStutterModel();

                            videoStutterModel.networkType = NetWorkStatus.getNetworkType(context);
                            // Example: buffering that started at 12000 ms wall clock and ended at
                            // 14500 ms gives a duration of 2500.
                            videoStutterModel.duration = System.currentTimeMillis() - bufferStartTime;
                            videoStutterModel.downloadSpeed = stutterCount;

                            videoStutterModel.playTime = bufferPosition;
                            videoStutterModel.stutterStartTime = bufferStartTime;
                            videoStutterModel.startUrl = playingUrl;
                            videoStutterModel.endUrl = bVideoView.getCurrentPlayingUrl();

                            playingUrl = "";
                            videoStutterModel.isStutter = true;

                            putStutterStatistics(videoStutterModel);

                            // Clearing bufferPosition stops a second BUFFERING_END without a new
                            // start from recording the same stall twice.
                            bufferPosition = 0;
                            bVideoView.setOnNetworkSpeedListener(null);
                        }
                    }
                }
                break;
                default:
                    break;
            }

            if (bVideoView != null) {
                // Runs for every info code, including those the switch ignores, so lastPosition
                // always holds the position read at the latest event.
                lastPosition = bVideoView.getCurrentPosition();
            }
        }

        return false;
    }


    @Override
    public boolean onError(int code, int msg) {
        putErrorStatistics(code, msg);
        return false;
    }

    @Override
    public void OnCompletionWithParam(int i) {
        // With lastPosition at 0, buffering at the start of the next playback gives bufferPosition
        // 0 and is not counted as a stutter.
        lastPosition = 0; // 重置位置

        // 播放完成上传播放统计
        uploadStatistics();

        if (playerView != null) {
            playerView.onCompletion(i);
        }

    }

    // 网速监听
    private BVideoView.OnNetworkSpeedListener networkSpeedListener = new NetworkSpeedListener(this);

    /**
     * 请求视频链接
     *
     * @param listener 回调
     */
    public void getVideoUrl(long fileId, long videoId, long uk,
                            IVideoGetUrlListener listener) {

        // Without a listener, no request is sent and urlRequestTime is left unchanged.
        if (listener != null) {

            GetVideoUrlResultReceiver resultReceiver = new GetVideoUrlResultReceiver(
                    this, new Handler(), fileId, videoId, listener);
            // Stamped just before the request, so shareDownload in putPreparedStatistics covers
            // the whole round trip.
            urlRequestTime = System.currentTimeMillis();
            DirectorRequester.getVideoDlink(context, resultReceiver, fileId, videoId, uk);
        }

    }

    /**
     * 绑定listener
     */
    public void bindPlayerListeners(BVideoView bvv) {
        // These registrations are what route player events into onInfo, onError,
        // OnCompletionWithParam and onPrepared. A null view is ignored.
        if (null != bvv) {
            bvv.setOnInfoListener(this);
            bvv.setOnErrorListener(this);
            bvv.setOnCompletionWithParamListener(this);
            bvv.setOnPreparedListener(this);
        }
    }

    /**
     * 获取链接的结果回调
     */
    static class GetVideoUrlResultReceiver extends
            WeakRefResultReceiver<VideoPlayerPresenter> {

        /**
         * Kept from request time so the success path can stamp fsId and videoId on the new
         * statistics model.
         */
        long fsId;

        long videoId;

        IVideoGetUrlListener listener;

        public GetVideoUrlResultReceiver(VideoPlayerPresenter object,
                                         Handler handler, long fsId, long videoId,
                                         IVideoGetUrlListener listener) {
            super(object, handler);
            this.fsId = fsId;
            this.videoId = videoId;
            this.listener = listener;
        }

        @Override
        protected void onResult(VideoPlayerPresenter object, int resultCode,
                                Bundle resultData) {

            // Stamped for every result code, success or failure.
            object.urlResponseTime = System.currentTimeMillis();

            switch (resultCode) {
                case 1: {
                    // Result code 1 carries the link under this key. The listener gets the link
                    // before putStartPlayStatistics builds the new model with the same URL.
                    String url = resultData
                            .getString("com.baidu.netdisk.play.director.extra.EXTRA_DLINK");
                    listener.onUrlReceived(videoId, url);
                    object.putStartPlayStatistics(fsId, videoId, url);
                }
                break;
                case 2: {
                    // Result code 2 picks a toast by failure kind: a network error first, then the
                    // two file error codes, then a generic server error. The listener is told of
                    // the failure in every case.
                    if (ServiceHelper.hasNetworkError(resultData)) {
                        ToastUtil
                                .showToast(object.context,
                                        R.string.video_list_network_err);
                    } else {
                        int errCode = 0;
                        // errCode stays 0 when the result has no error key.
                        if (resultData.containsKey("com.baidu.netdisk.ERROR")) {
                            errCode = resultData
                                    .getInt("com.baidu.netdisk.ERROR");
                        }
                        if (errCode == ErrorCode.GET_VIDEO_DLINK_FILE_NOTFOUND || errCode == ErrorCode.GET_VIDEO_DLINK_FILE_ERROR) {
                            ToastUtil
                                    .showToast(
                                            object.context,
                                            R.string.server_error_video_not_found_tips);
                        } else {
                            ToastUtil
                                    .showToast(object.context,
                                            R.string.server_error_tips);
                        }
                    }
                    // onUrlError receives the result code itself, not errCode.
                    listener.onUrlError(resultCode);
                }
                break;
                default:
                    break;
            }
        }
    }

}
