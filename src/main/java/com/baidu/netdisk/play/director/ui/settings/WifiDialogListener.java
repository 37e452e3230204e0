/*
 * Wraps the caller's listener for the wifi prompt opened by WifiPlayChecker. Confirm first turns
 * wifi-only off and then forwards the call, while cancel only forwards it. With a null listener
 * nothing is forwarded, but confirm still clears wifi-only.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

class WifiDialogListener implements DialogCtrListener {

    final WifiPlayChecker playChecker;
    final DialogCtrListener listener;

    WifiDialogListener(WifiPlayChecker playChecker, DialogCtrListener listener) {
        this.playChecker = playChecker;
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        NetworkUtils.setWifiOnly(false);

        if (listener != null) {
            listener.onConfirm();
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
