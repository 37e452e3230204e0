/*
 * Checks whether the video player plugin is usable and, if it is not, gets it downloaded or
 * upgraded. checkAndInstallVideoPluginWithDialog builds an optional progress dialog and wraps it
 * in a PluginInstallCallback for install results. It hands that to a PluginStatusHandler and lets
 * checkAndInstallVideoPlugin send the current status to the handler. When isNeonCpu is true the
 * plugin counts as ready and no check is made.
 */
package com.baidu.netdisk.play.director.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.videoplugin.IVideoPlayerPluginInstallListener;
import com.baidu.netdisk.play.director.helper.videoplugin.IVideoPlayerPluginStatusListener;
import com.baidu.netdisk.play.director.helper.videoplugin.VideoPluginHelper;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.preview.video.VideoPlayerConstants.VideoPluginStatus;

public class VideoPlayerHelper{
	
    public void checkAndInstallVideoPluginWithDialog(final Activity activity, final Context context,
            final IVideoPlayerPluginSuccessListener successListener, final boolean showDialog, final boolean needAlert) {
        Logger.debug("VideoPlayerHelper", "video RF_DBG checkAndInstallVideoPluginWithDialog!");
        // This shortcut reports success with 0 and an empty string before any dialog is created.
        if (VideoPluginHelper.getInstance().isNeonCpu()) {
            if (successListener != null) {
                successListener.onSuccess(0, "");
            }
            return;
        }

        // The dialog is built only when showDialog is true, and it stays hidden until the first
        // progress report shows it.
        final Dialog progressDialog = showDialog ? new CommonDialogManager().createCustomLayoutDialog(activity, -1, -1,
                -1, R.layout.dialog_progress_bar_layout) : null;
        IVideoPlayerPluginInstallListener installListener = new PluginInstallCallback(this, showDialog, progressDialog, activity, context, successListener);
        
        IVideoPlayerPluginStatusListener statusListener = new PluginStatusHandler(this, showDialog, needAlert, activity, context, installListener, successListener);
        checkAndInstallVideoPlugin(context, statusListener);
    }

    public boolean isPluginReady(Context context) {
        if (VideoPluginHelper.getInstance().isNeonCpu()) {
            return true;
        }
        // A plugin that is downloading, upgrading, outdated or missing counts as not ready.
        return VideoPluginStatus.INSTALLED == getPluginStatus(context);
    }

    public void checkAndInstallVideoPlugin(Context context, IVideoPlayerPluginStatusListener installListener) {
        Logger.debug("VideoPlayerHelper", "video RF_DBG checkAndInstallVideoPlugin!");
        VideoPluginStatus status = getPluginStatus(context);
        // Every status that getPluginStatus can return has a case, so each check reaches exactly
        // one listener method.
        switch (status) {
            case DOWNLOADING:
                installListener.onDownloading();
                break;
            case UPGRADING:
                installListener.onUpgrading();
                break;
            case TO_DOWNLOAD:
                installListener.onToDownload();
                break;
            case TO_UPGRAD:
                installListener.onToUpgrade();
                break;
            case INSTALLED:
                installListener.onInstalled();
                break;
        }
    }

    /**
     * An install in progress is checked first: it counts as an upgrade if the plugin is already
     * present and as a first download if not. For example, a plugin that is not installing, is
     * installed, and has a changed SDK version gives TO_UPGRAD.
     */
    private static VideoPluginStatus getPluginStatus(final Context context) {
        VideoPluginHelper helper = VideoPluginHelper.getInstance();
        if (helper.isInstalling()) {
            if (helper.isPluginInstalled(context)) {
                return VideoPluginStatus.UPGRADING;
            }
            return VideoPluginStatus.DOWNLOADING;
        }
        if (helper.isPluginInstalled(context)) {
            if (helper.isSdkVersionChanged()) {
                return VideoPluginStatus.TO_UPGRAD;
            }
            return VideoPluginStatus.INSTALLED;
        }
        return VideoPluginStatus.TO_DOWNLOAD;
    }

    public interface IVideoPlayerPluginSuccessListener {

        /**
         * process and obj come from the install result, and the ready shortcuts pass 0 and an
         * empty string.
         */
        public void onSuccess(int process, String obj);
    }
}
