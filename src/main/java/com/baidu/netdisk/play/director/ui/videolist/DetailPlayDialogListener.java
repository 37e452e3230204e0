/*
 * Dialog callback that, when confirmed, plays from the detail fragment's cursor into its player
 * view, starting at index 0; cancelling does nothing.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class DetailPlayDialogListener implements DialogCtrListener {

    final DetailVideoFragment fragment;

    DetailPlayDialogListener(DetailVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The cursor and player view are read from the fragment when the dialog is confirmed, not
        // when the listener is built.
        fragment.mVideoListPresenter.playVideoFromCursor(fragment.mCursor, fragment.mPlayerView, 0);
    }

    @Override
    public void onCancel() {
    }
}
