/*
 * Relays one list item's player events to the presenter's view. Start marks loading as finished
 * for that position. Completion and error both stop playback, and completion also passes on the
 * captured duration.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.IVideoPlayListener;

class VideoPlayStateListener implements IVideoPlayListener {
    VideoPlayStateListener(VideoListPresenter presenter, int position, long duration) {
        this.presenter = presenter;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void onStart() {
        this.presenter.view.onVideoLoadingFinish(position);
    }

    @Override
    public void onCompletion() {
        this.presenter.view.onStopPlay();
        // A NumberFormatException from onCompletionPlay is only logged; playback has already been
        // stopped and the callback returns normally.
        try {
            this.presenter.view.onCompletionPlay(this.duration);
        } catch (NumberFormatException e) {
            Logger.logException("BaseVideoListPresenter", e.getMessage(), e);
        }
    }

    @Override
    public void onError() {
        this.presenter.view.onStopPlay();
    }

    final VideoListPresenter presenter;
    final int position;
    final long duration;
}
