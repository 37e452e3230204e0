/*
 * Gates playback on the network. checkNetwork returns true at once unless wifi-only is on and wifi
 * is not connected. In that case it opens a non-cancelable dialog and returns false. The user's
 * answer goes through WifiDialogListener, which clears wifi-only on confirm before passing the
 * answer to the caller's listener.
 */
package com.baidu.netdisk.play.director.ui.settings;

import com.baidu.netdisk.base.utils.NetworkUtils;
import com.baidu.netdisk.kernel.device.network.NetWorkStatus;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.ui.BaseActivity;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.ui.manager.DialogCtrListener;

public class WifiPlayChecker {

    // Returns false and asks the user when wifi-only is on but no wifi is connected.
    public boolean checkNetwork(final DialogCtrListener listener) {
        boolean useFlow = NetworkUtils.isWifiOnly() && !NetWorkStatus.isWifiConnected(NetDiskPlayApplication.getInstance());
        if (!useFlow) {
            return true;
        } else {
            CommonDialogManager dialogManager = new CommonDialogManager();
            // The dialog attaches to whichever activity is on top, so checkNetwork needs no
            // context argument.
            dialogManager.createDialog(BaseActivity.getTopActivity(),
                    R.string.alert_title,
                    R.string.wifi_dialog_contents_conniction_change,
                    R.string.wifi_dialog_start_wifi_only,
                    R.string.wifi_dialog_continue);
            dialogManager.setCancelable(false);
            dialogManager.setListener(new WifiDialogListener(this, listener));
            return false;
        }
    }
}
