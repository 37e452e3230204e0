/*
 * Receives the results of a video plugin install and shows them in the UI. Success brings a toast
 * and closes the dialog, progress updates the shared progress dialog, and failure brings either a
 * retry dialog or a toast. It keeps everything VideoPlayerHelper passed in, so PluginRetryListener
 * can rerun the whole check with the same activity, context, listener and dialog setting.
 */
package com.baidu.netdisk.play.director.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.director.helper.VideoPlayerHelper.IVideoPlayerPluginSuccessListener;
import com.baidu.netdisk.play.director.helper.videoplugin.IVideoPlayerPluginInstallListener;
import com.baidu.netdisk.play.ui.manager.CommonDialogManager;
import com.baidu.netdisk.play.util.ToastUtil;

class PluginInstallCallback implements IVideoPlayerPluginInstallListener {

    final VideoPlayerHelper helper;
    final boolean showDialog;
    /**
     * This is the progress dialog built by VideoPlayerHelper, or null when showDialog is false.
     */
    final Dialog progressDialog;
    final Activity activity;
    final Context context;
    final IVideoPlayerPluginSuccessListener successListener;

    PluginInstallCallback(VideoPlayerHelper videoPlayerHelper, boolean showDialog, Dialog progressDialog,
            Activity activity, Context context, IVideoPlayerPluginSuccessListener successListener) {
        this.helper = videoPlayerHelper;
        this.showDialog = showDialog;
        this.progressDialog = progressDialog;
        this.activity = activity;
        this.context = context;
        this.successListener = successListener;
    }

    @Override
    public void onSuccess(int process, String obj) {
        ToastUtil.showToast(context, R.string.video_plugin_text_success);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (successListener != null) {
            // The caller's listener is called last, after the toast and the dismiss, so the dialog
            // is already gone when it runs.
            successListener.onSuccess(process, obj);
        }
    }

    @Override
    public void onProgress(int val, int process) {
        Logger.debug("VideoPlayerHelper", " DDBG onProgress progress:" + process);
        // When dialogs are off or there is no dialog, progress is only logged.
        if (!showDialog || progressDialog == null) {
            return;
        }
        // show is called on every progress report, so the dialog first appears with the first
        // report rather than when the install starts.
        progressDialog.show();
        ProgressBar progressBar = (ProgressBar)progressDialog.findViewById(R.id.video_uploading_progressbar);
        TextView progressText = (TextView)progressDialog.findViewById(R.id.video_uploading_count);
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(process);
            // The same process value sets both the bar and the formatted label.
            progressText.setText(context.getString(R.string.video_plugin_dialog_downloading_progress, process));
        }
    }

    @Override
    public void onFailure(int errCode, String msg) {
        Logger.debug("VideoPlayerHelper", " DDBG onFailure err:" + errCode + " msg:" + msg);
        if (showDialog) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            CommonDialogManager manager = new CommonDialogManager();
            manager.createDialog(activity, -1, R.string.video_plugin_dialog_fail,
                    R.string.video_plugin_dialog_retry, R.string.video_plugin_dialog_cancel);
            // Confirming the retry reruns checkAndInstallVideoPluginWithDialog with needAlert
            // false, so the second attempt skips the download prompt and installs at once.
            manager.setListener(new PluginRetryListener(this));
        } else {
            ToastUtil.showToast(context, R.string.video_plugin_dialog_fail);
        }
    }
}
