/*
 * Answers whether the path in the EXTRA_FILE_PATH_EXIST extra exists as a directory, using
 * CloudFileProviderHelper.isDirectoryExist for the account, and replies with code 1 and a boolean
 * under that same key.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.media.PathUtils;

public class IsFilePathExistJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public IsFilePathExistJob(Context context, Intent intent,
            ResultReceiver resultReceiver, String accountName) {
        super("IsFilePathExistJob");
        this.context = context;
        this.intent = intent;
        this.resultReceiver = resultReceiver;
        this.accountName = accountName;
    }

    @Override
    protected void doWork() {
        // With no receiver the job does nothing at all, since the reply is its only effect.
        if (this.resultReceiver != null) {
            String path = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_PATH_EXIST");
            // A null or empty path skips the lookup and reports false, still with code 1.
            boolean exists = false;
            if ((path != null) && (!"".equals(path))) {
                // drop a trailing separator, except for the root path itself
                if ((path.endsWith(PathUtils.SEPARATOR)) && (!path.equals(PathUtils.SEPARATOR))) {
                    // Only one trailing character is cut, so a path ending in two separators keeps
                    // one of them.
                    path = path.substring(0, -1 + path.length());
                }
                exists = new CloudFileProviderHelper(accountName).isDirectoryExist(context, path);
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.baidu.netdisk.EXTRA_FILE_PATH_EXIST", exists);
            this.resultReceiver.send(1, bundle);
        }
    }
}
