package com.baidu.netdisk.play.director.presenter;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper.IVideoPlayerPluginSuccessListener;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;

/**
 * Like CacheFileCheckListener, but the request is keyed by a url and carries no duration or range.
 */
class UrlCacheCheckListener implements IVideoPlayerPluginSuccessListener {
    UrlCacheCheckListener(VideoListPresenter presenter, String filePath, VideoPlayerView view,
            int position, FullScreenMode mode, String url) {
        this.presenter = presenter;
        this.filePath = filePath;
        this.view = view;
        this.position = position;
        this.mode = mode;
        this.url = url;
    }

    @Override
    public void onSuccess(int plugin, String path) {
        // An empty path is rejected before the file check, so a missing cache path always falls
        // through to the url.
        if (!TextUtils.isEmpty(filePath) && PathUtils.isFileExist(filePath)) {
            Logger.debug("BaseVideoListPresenter", " DDBG cacheFile byUrl Exist !");
            // Both branches pass -1 in the last slot because this request carries no known length.
            presenter.startPlay(view, position, filePath, mode, null, -1);
        } else {
            presenter.playVideoWithFlowCheck(view, position, url, mode, filePath, -1L);
        }
    }

    final VideoListPresenter presenter;
    final String filePath;
    final VideoPlayerView view;
    final int position;
    final FullScreenMode mode;
    final String url;
}
