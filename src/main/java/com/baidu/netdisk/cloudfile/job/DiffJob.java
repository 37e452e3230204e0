/*
 * Applies a time limit to diff requests: when a diff is due, it runs DiffNoFrequencyJob directly
 * on the current thread; otherwise it answers code 1 at once.
 */
package com.baidu.netdisk.cloudfile.job;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.storage.config.ServerConfigKey;
import com.baidu.netdisk.base.storage.config.SystemLimitConfig;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * 控制diff请求的时间频率，满足条件时执行diff请求。
 */
class DiffJob extends BaseJob {
    private final Context context;
    private final ResultReceiver resultReceiver;
    private final String account;

    public DiffJob(Context context, ResultReceiver resultReceiver, String account) {
        super("DiffJob");
        this.context = context;
        this.resultReceiver = resultReceiver;
        this.account = account;
    }

    @Override
    protected void doWork() {
        // 完成diff时间控制
        boolean diffResult = ConfigManager.getInstance().getBoolean("diff_result");
        boolean frequencyLimit;
        if (diffResult) {
            long lastTime = ConfigManager.getInstance().getLong("last_diff_time");
            long now = System.currentTimeMillis();
            SystemLimitConfig config = new SystemLimitConfig(ServerConfigKey.getKey(1));
            long diffFrequency;
            // A zero or negative server value falls back to 60000 ms.
            if(0 < config.diffFrequency){
                diffFrequency = config.diffFrequency;
            }else {
                diffFrequency = 60000L;
            }
            // 前次diff成功的前提下，未达到时间间隔，则不进行Diff请求
            if (lastTime == -1 || (now - lastTime) >= diffFrequency) {
                frequencyLimit = true;
            } else {
                frequencyLimit = false;
            }
        } else {
            // When the stored result is false, the interval is ignored and the diff always runs.
            frequencyLimit = true;
        }

        if (frequencyLimit) {
            Logger.info("DiffJob","qrt "+"跳过Diff 时间控制，进行diff请求");
            new DiffNoFrequencyJob(context, resultReceiver, account).doWork();
        } else if (resultReceiver != null) {
            resultReceiver.send(1, Bundle.EMPTY);
        }

    }
}
