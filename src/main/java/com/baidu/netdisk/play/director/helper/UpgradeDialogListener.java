/*
 * Handles the confirm dialog for an outdated video plugin. Confirming starts the install with the
 * owner's install listener, passing true as the last argument, if the network is up, or shows a
 * network error toast if it is not. Cancelling does nothing.
 */
package com.baidu.netdisk.play.director.helper;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;
import com.baidu.netdisk.play.util.ToastUtil;

class UpgradeDialogListener implements DialogCtrListener {

    final PluginStatusHandler owner;

    UpgradeDialogListener(PluginStatusHandler value) {
        owner = value;
    }

    @Override
    public void onConfirm() {
        if (new NetworkChecker(owner.context).isNetworkAvailable()) {
            VideoPluginHelper.getInstance().startInstall(owner.context, false, owner.installListener, true);
        } else {
            ToastUtil.showToast(owner.context, R.string.video_plugin_text_network_err);
        }
    }

    @Override
    public void onCancel() {
    }
}
