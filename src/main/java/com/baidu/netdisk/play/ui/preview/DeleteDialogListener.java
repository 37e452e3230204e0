package com.baidu.netdisk.play.ui.preview;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

/**
 * The answer to the toolbar's delete question: confirm deletes the file, cancel leaves it.
 */
class DeleteDialogListener implements DialogCtrListener {
    final OnImagePagerFooterToolBarFragment fragment;
    final String path;

    DeleteDialogListener(OnImagePagerFooterToolBarFragment fragment, String path) {
        this.fragment = fragment;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        fragment.startDelete(path);
    }

    @Override
    public void onCancel() {
    }
}
