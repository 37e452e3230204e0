/*
 * Receives the result of fetching a playable URL for one list item and resumes playback only if
 * that item is still selected. The presenter and view are held through WeakReferences, so a
 * callback that arrives after either has been collected just logs and returns. On success the
 * fetched switchUrl is played through playVideoWithFlowCheck along with the original url and the
 * video id. On error, playback is stopped.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.IVideoGetUrlListener;

import java.lang.ref.WeakReference;

class VideoUrlListener implements IVideoGetUrlListener {
    public VideoUrlListener(VideoListPresenter presenter, VideoPlayerView view,
            int position, FullScreenMode mode, String url) {
        this.viewRef = new WeakReference<VideoPlayerView>(view);
        this.position = position;
        this.mode = mode;
        this.url = url;
        this.presenterRef = new WeakReference<VideoListPresenter>(presenter);
    }

    @Override
    public void onUrlReceived(long videoId, String switchUrl) {
        VideoListPresenter presenter = presenterRef.get();
        VideoPlayerView view = viewRef.get();
        if (presenter == null || view == null) {
            Logger.debug("BaseVideoListPresenter", " DDBG onGetUrlFinish presenter == null || view == null ");
            return;
        }

        // The position check drops a URL that arrives after the selection has moved to another
        // position.
        if (presenter.view.checkIsSelectedVideoPosition(this.position)) {
            presenter.playVideoWithFlowCheck(view, this.position, switchUrl, this.mode, this.url, videoId);
        }
    }

    @Override
    public void onUrlError(int errCode) {
        // Only the presenter is needed here, so the view reference is not checked.
        VideoListPresenter presenter = presenterRef.get();
        if (presenter == null) {
            Logger.debug("BaseVideoListPresenter", " DDBG onGetUrlError presenter == null ");
            return;
        }
        if (presenter.view.checkIsSelectedVideoPosition(this.position)) {
            presenter.view.onStopPlay();
        }
    }

    WeakReference<VideoPlayerView> viewRef;
    int position;
    FullScreenMode mode;
    String url;
    WeakReference<VideoListPresenter> presenterRef;
}
