/*
 * Sets the preview fragment's check view to selected or unselected when run, so the change can be
 * posted now and applied later.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

class SelectedStateRunnable implements Runnable {
    final boolean selected;
    final ImagePreviewSelectOperationFragment fragment;

    SelectedStateRunnable(ImagePreviewSelectOperationFragment fragment, boolean selected) {
        this.fragment = fragment;
        this.selected = selected;
    }

    @Override
    public void run() {
        fragment.mCheckView.setSelected(selected);
    }
}
