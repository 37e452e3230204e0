/*
 * Acts on the plugin status that VideoPlayerHelper reports. The downloading and upgrading states
 * only show a toast, and an installed plugin goes straight to the success listener. A missing or
 * outdated plugin is either offered through a confirm dialog or installed at once. The dialog is
 * used only when both showDialog and needAlert are set, and the dialog listeners read this
 * handler's fields to start the same install later.
 */
package com.baidu.netdisk.play.director.helper;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.base.network.NetworkChecker;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper.IVideoPlayerPluginSuccessListener;
import com.baidu.netdisk.play.director.helper.videoplugin.IVideoPlayerPluginInstallListener;
import com.baidu.netdisk.play.director.helper.videoplugin.IVideoPlayerPluginStatusListener;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.util.ToastUtil;

class PluginStatusHandler implements IVideoPlayerPluginStatusListener {

    final VideoPlayerHelper helper;
    final boolean showDialog;
    /**
     * This is false on retries, so a second attempt installs without asking again.
     */
    final boolean needAlert;
    final Activity activity;
    final Context context;
    final IVideoPlayerPluginInstallListener installListener;
    final IVideoPlayerPluginSuccessListener successListener;

    PluginStatusHandler(VideoPlayerHelper videoPlayerHelper, boolean showDialog, boolean needAlert, Activity activity,
            Context context, IVideoPlayerPluginInstallListener installListener,
            IVideoPlayerPluginSuccessListener successListener) {
        this.helper = videoPlayerHelper;
        this.showDialog = showDialog;
        this.needAlert = needAlert;
        this.activity = activity;
        this.context = context;
        this.installListener = installListener;
        this.successListener = successListener;
    }

    @Override
    public void onUpgrading() {
        Logger.debug("VideoPlayerHelper", " DDBG onUpgrading");
        ToastUtil.showToast(context, R.string.video_plugin_text_upgrading);
    }

    @Override
    public void onToUpgrade() {
        // For example, a retry has showDialog true and needAlert false, so it skips the dialog and
        // calls startInstall directly when the network is available.
        if (showDialog && needAlert) {
            CommonDialogManager manager = new CommonDialogManager();
            manager.createDialog(activity, -1, R.string.video_plugin_dialog_des,
                    R.string.video_plugin_dialog_download, R.string.video_plugin_dialog_cancel);
            manager.setListener(new UpgradeDialogListener(this));
        } else if (new NetworkChecker(context).isNetworkAvailable()) {
            // The upgrade path passes true as the last startInstall argument, while onToDownload
            // passes false.
            VideoPluginHelper.getInstance().startInstall(context, false, installListener, true);
        } else {
            ToastUtil.showToast(context, R.string.video_plugin_text_network_err);
        }
    }
    
    @Override
    public void onDownloading() {
        Logger.debug("VideoPlayerHelper", " DDBG onInstalling");
        ToastUtil.showToast(context, R.string.video_plugin_text_installing);
    }

    @Override
    public void onToDownload() {
        // This makes the same choice as onToUpgrade, but confirming goes through
        // DownloadDialogListener.
        if (showDialog && needAlert) {
            CommonDialogManager manager = new CommonDialogManager();
            manager.createDialog(activity, -1, R.string.video_plugin_dialog_des,
                    R.string.video_plugin_dialog_download, R.string.video_plugin_dialog_cancel);
            manager.setListener(new DownloadDialogListener(this));
        } else if (new NetworkChecker(context).isNetworkAvailable()) {
            VideoPluginHelper.getInstance().startInstall(context, false, installListener, false);
        } else {
            ToastUtil.showToast(context, R.string.video_plugin_text_network_err);
        }
    }

    @Override
    public void onInstalled() {
        if (successListener != null) {
            // Success is reported with process 0 and an empty string, the same values as the
            // isNeonCpu shortcut.
            successListener.onSuccess(0, "");
        }
    }
}
