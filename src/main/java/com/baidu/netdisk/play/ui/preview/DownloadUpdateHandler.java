/*
 * Reacts to download update messages for the image pager activity, which it receives with each
 * message and may be null. When message 103 arrives with state 110 for a task that the footer
 * fragment recorded in its download map, it finds the task and refreshes the recorded preview bean
 * with the task's file. If that task's remote URL is the one the user picked for editing, the
 * local file is opened with the chosen image tool and the pending edit is cleared.
 */
package com.baidu.netdisk.play.ui.preview;

import android.net.Uri;
import android.os.Message;

import com.baidu.netdisk.base.utils.AppUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.util.WeakRefHandler;
import com.baidu.netdisk.preview.image.ImagePreviewBean;
import com.baidu.netdisk.transfer.task.DownloadTaskManager;
import com.baidu.netdisk.transfer.task.TransferTask;
import com.baidu.netdisk.transfer.task.TransferTaskManager;

import java.io.File;

class DownloadUpdateHandler extends WeakRefHandler<ImagePagerActivity> {

    public DownloadUpdateHandler(ImagePagerActivity activity) {
        super(activity);
    }

    @Override
    protected void onMessage(ImagePagerActivity activity, Message msg) {
        // A null or destroying activity drops the message, so nothing touches a screen that is
        // being torn down.
        if (activity == null || activity.isDestroying()) {
            return;
        }
        switch (msg.what) {
            case 103:
                Logger.debug("ImagePagerActivity", "message_download_update");
                // arg1 carries the task id, which is the key in the fragment's download map; arg2
                // carries the task state.
                int taskId = msg.arg1;
                int state = msg.arg2;
                if (state == 110 && activity.mBottomToolBarFragment != null) {
                    ImagePreviewBean bean = activity.mBottomToolBarFragment.getDownloadMap().get(taskId);
                    if (bean != null) {
                        // The task may be held by either manager, so the transfer manager is asked
                        // first and the download manager only when that returns null.
                        TransferTask task = TransferTaskManager.getInstance().getTaskById(taskId);
                        if (task == null) {
                            task = DownloadTaskManager.getInstance().getTaskById(taskId);
                        }
                        if (task != null) {
                            bean.refreshDownloaded(task.getFile());

                            Logger.debug("ImagePagerActivity", "message_download_update");
                            // 下载完成后用选定的图片编辑工具打开
                            if (activity.mNowEditUrl != null && activity.mNowEditUrl.equals(task.remoteUrl)) {
                                AppUtils.openWithTool(activity, "image/*", activity.mNowEditTools,
                                        Uri.fromFile(new File(task.getLocalPath())));
                                // Clearing both fields opens the tool only once per edit request,
                                // even if another update for the same URL arrives.
                                activity.mNowEditUrl = null;
                                activity.mNowEditTools = null;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
