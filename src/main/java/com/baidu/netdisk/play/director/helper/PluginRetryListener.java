/*
 * Handles the retry button of the failed-install dialog. Confirming reruns the plugin check with
 * the failed attempt's settings but without the confirm prompt, and cancelling does nothing.
 */
package com.baidu.netdisk.play.director.helper;

import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class PluginRetryListener implements DialogCtrListener {

    final PluginInstallCallback owner;

    PluginRetryListener(PluginInstallCallback value) {
        owner = value;
    }

    @Override
    public void onConfirm() {
        owner.helper.checkAndInstallVideoPluginWithDialog(owner.activity, owner.context, owner.successListener, owner.showDialog, false);
    }

    @Override
    public void onCancel() {
    }
}
