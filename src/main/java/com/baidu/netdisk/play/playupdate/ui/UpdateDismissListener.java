/*
 * Runs however the update dialog is closed; for a forced update (forceUpdate 1) it shuts the whole
 * application, so the old version cannot be used past the prompt.
 */
package com.baidu.netdisk.play.playupdate.ui;

import android.content.DialogInterface;

import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.ui.BaseActivity;

class UpdateDismissListener implements DialogInterface.OnDismissListener {

    final VersionUpdatePresenter presenter;
    final Version version;

    UpdateDismissListener(VersionUpdatePresenter presenter, Version version) {
        this.presenter = presenter;
        this.version = version;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 强制升级
        if (version.forceUpdate == 1) {
            BaseActivity.closeApplication();
        }
    }
}
