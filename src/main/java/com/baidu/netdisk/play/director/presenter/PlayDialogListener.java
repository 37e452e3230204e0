/*
 * Carries the arguments of a pending playback through a confirmation dialog. Confirming starts
 * playback on the presenter with the stored values, and cancelling tells the presenter's view to
 * stop playing.
 */
package com.baidu.netdisk.play.director.presenter;

import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView;
import com.baidu.netdisk.play.director.ui.widget.VideoPlayerView.FullScreenMode;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class PlayDialogListener implements DialogCtrListener {
    PlayDialogListener(VideoListPresenter presenter, VideoPlayerView view,
            int position, String filePath, FullScreenMode mode, String url, long startPosition) {
        this.presenter = presenter;
        this.view = view;
        this.position = position;
        this.filePath = filePath;
        this.mode = mode;
        this.url = url;
        this.startPosition = startPosition;

    }

    @Override
    public void onConfirm() {

        // Uses the values captured at construction as they stand, without the selected-position
        // check that VideoUrlListener makes.
        presenter.startPlay(view, position, filePath, mode, url, startPosition);
    }

    @Override
    public void onCancel() {
        presenter.view.onStopPlay();
    }

    final VideoListPresenter presenter;
    final VideoPlayerView view;
    final int position;
    final String filePath;
    final FullScreenMode mode;
    final String url;
    final long startPosition;
}
