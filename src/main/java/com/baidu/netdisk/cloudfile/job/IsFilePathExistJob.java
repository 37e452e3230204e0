package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.cloudfile.storage.db.CloudFileProviderHelper;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.media.PathUtils;

/**
 * Answers whether a directory path exists, checked through CloudFileProviderHelper for the
 * account. The answer is always sent with code 1.
 */
public class IsFilePathExistJob extends BaseJob {
    private final String accountName;
    private final Context context;
    private final Intent intent;
    private final ResultReceiver resultReceiver;

    public IsFilePathExistJob(Context paramContext, Intent paramIntent,
            ResultReceiver paramResultReceiver, String paramString) {
        super("IsFilePathExistJob");
        this.context = paramContext;
        this.intent = paramIntent;
        this.resultReceiver = paramResultReceiver;
        this.accountName = paramString;
    }

    @Override
    protected void doWork() {
        // With no receiver the lookup is skipped entirely, because the answer would have nowhere
        // to go.
        if (this.resultReceiver != null) {
            String str = this.intent.getStringExtra("com.baidu.netdisk.EXTRA_FILE_PATH_EXIST");
            boolean bool = false;
            // A null or empty path answers false without any lookup, so false also covers invalid
            // input.
            if ((str != null) && (!"".equals(str))) {
                // drop a trailing separator, except for the root path itself
                if ((str.endsWith(PathUtils.SEPARATOR)) && (!str.equals(PathUtils.SEPARATOR))) {
                    // Only one trailing separator is removed, so a path ending in two separators
                    // still ends in one.
                    str = str.substring(0, -1 + str.length());
                }
                bool = new CloudFileProviderHelper(accountName).isDirectoryExist(context, str);
            }
            Bundle localBundle = new Bundle();
            localBundle.putBoolean("com.baidu.netdisk.EXTRA_FILE_PATH_EXIST", bool);
            this.resultReceiver.send(1, localBundle);
        }
    }
}
