/*
 * Nudges the upload scheduler by signalling a change on the current account's upload-tasks URI; no
 * task data is written.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.play.director.storage.db.UploadTasksUri;

public class CreateVideoUploadTaskManager {

    //启动上传调度任务
    public static void startScheduler() {
        Logger.debug("CreateVideoUploadTaskManager", "startScheduler");
        // notifyChange with a null observer and syncToNetwork false only wakes content observers
        // registered on that URI.
        BaseApplication.getInstance().getContentResolver().notifyChange(UploadTasksUri.getUploadTasksUri(
                AccountUtils.getInstance().getBduss()), null, false);
    }
}
