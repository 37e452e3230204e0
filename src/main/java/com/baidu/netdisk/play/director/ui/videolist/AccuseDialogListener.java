/*
 * Dialog callback that, when confirmed, has the fragment's presenter delete the video captured at
 * construction and then stops playback; cancelling does nothing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class AccuseDialogListener implements DialogCtrListener {

    final BaseVideoFragment fragment;
    final long videoId;

    AccuseDialogListener(BaseVideoFragment fragment, long id) {
        this.fragment = fragment;
        videoId = id;
    }

    @Override
    public void onConfirm() {
        fragment.mVideoListPresenter.deleteVideo(videoId);
        // Playback stops only after the delete request has gone to the presenter.
        fragment.onStopPlay();
    }

    @Override
    public void onCancel() {
    }
}
