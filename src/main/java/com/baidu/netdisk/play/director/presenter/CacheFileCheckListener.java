/*
 * Waits for the video player plugin to report success, then picks how to play one list item. If a
 * cached file already exists at filePath, the presenter plays it directly. Otherwise it plays by
 * URL with the stored start, end and duration values. All playback arguments are captured in final
 * fields at construction, so the choice is made only when onSuccess fires.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper.IVideoPlayerPluginSuccessListener;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;

class CacheFileCheckListener implements IVideoPlayerPluginSuccessListener {
    CacheFileCheckListener(VideoListPresenter presenter, String filePath, VideoPlayerView view,
            int position, FullScreenMode mode, long duration, long startPosition, long endPosition) {
        this.presenter = presenter;
        this.filePath = filePath;
        this.view = view;
        this.position = position;
        this.mode = mode;
        this.duration = duration;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    @Override
    public void onSuccess(int plugin, String path) {
        // The plugin and path arguments are not used; only whether the captured filePath exists
        // decides the route.
        if (PathUtils.isFileExist(filePath)) {
            Logger.debug("BaseVideoListPresenter", " DDBG cacheFile Exist !");
            presenter.startPlay(view, position, filePath, mode, null, duration);
        } else {
            presenter.playVideoUrl(view, position, startPosition, duration, endPosition, mode, filePath);
        }
    }

    final VideoListPresenter presenter;
    final String filePath;
    final VideoPlayerView view;
    final int position;
    final FullScreenMode mode;
    final long duration;
    final long startPosition;
    final long endPosition;
}
