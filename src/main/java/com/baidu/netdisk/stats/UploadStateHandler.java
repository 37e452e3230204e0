/*
 * Reacts to upload outcomes for one StatsFileUploader by clearing its uploading flag and storing
 * the per-user result under its userKey in ConfigManager. On success it deletes the log file under
 * the owner's lock, so no concurrent write interleaves, then stores true. On error it stores false
 * and keeps the file.
 */
package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.File;

/**
 * 上传文件状态的具体处理类
 */
class UploadStateHandler implements UploadCallback {

    final StatsFileUploader owner;

    UploadStateHandler(StatsFileUploader owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        owner.uploading = true;
    }

    @Override
    public void onSuccess(int returnCode) {

        synchronized (owner.lock) {
            File file = new File(owner.filePath);
            if (file != null && file.exists()) {
                file.delete();
            }
        }

        // 立即保存
        ConfigManager.getInstance().putBoolean(owner.userKey, true);
        ConfigManager.getInstance().commit();
        owner.uploading = false;

    }

    @Override
    public void onError() {
        ConfigManager.getInstance().putBoolean(owner.userKey, false);
        ConfigManager.getInstance().commit();

        Logger.debug("NetdiskStats", "onUploadError");
        owner.uploading = false;
    }

}
