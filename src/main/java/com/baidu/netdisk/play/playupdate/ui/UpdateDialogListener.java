/*
 * Wires the update dialog's buttons to the presenter: confirming starts the download of the stored
 * Version with a fresh UpdateMessageHandler for the same presenter, and cancelling does nothing.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.app.Activity;

import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class UpdateDialogListener implements DialogCtrListener {

    final VersionUpdatePresenter presenter;
    final Activity activity;
    final Version version;

    UpdateDialogListener(VersionUpdatePresenter presenter, Activity activity, Version version) {
        this.presenter = presenter;
        this.activity = activity;
        this.version = version;
    }

    @Override
    public void onConfirm() {
        presenter.startDownload(activity, version, new UpdateMessageHandler(presenter));
    }

    @Override
    public void onCancel() {
    }
}
