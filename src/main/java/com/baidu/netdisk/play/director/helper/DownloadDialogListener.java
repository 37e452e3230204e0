/*
 * Handles the confirm dialog for a video plugin that still has to be downloaded. Confirming starts
 * the install with the owner's install listener if the network is up, or shows a network error
 * toast if it is not. It passes false as the last argument, where the upgrade path passes true.
 * Cancelling does nothing.
 */
package com.baidu.netdisk.play.director.helper;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ToastUtil;

class DownloadDialogListener implements DialogCtrListener {

    final PluginStatusHandler owner;

    DownloadDialogListener(PluginStatusHandler value) {
        owner = value;
    }

    @Override
    public void onConfirm() {
        if (new NetworkChecker(owner.context).isNetworkAvailable()) {
            VideoPluginHelper.getInstance().startInstall(owner.context, false, owner.installListener, false);
        } else {
            ToastUtil.showToast(owner.context, R.string.video_plugin_text_network_err);
        }
    }

    @Override
    public void onCancel() {
    }
}
