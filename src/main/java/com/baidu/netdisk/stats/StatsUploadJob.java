/*
 * Job that first notifies the stats object's update listener, if one is set, and then calls
 * uploadIfAllowed to write and possibly upload the log.
 */
package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.job.BaseJob;

/**
 * 执行统计上传的Job
 */
class StatsUploadJob extends BaseJob {
    final NetdiskStatsNew stats;

    StatsUploadJob(NetdiskStatsNew stats, String aName) {
        super(aName);
        this.stats = stats;
    }

    @Override
    protected void doWork() {
        if (stats.updateListener != null) {
            stats.updateListener.onLogUpdated();
        }
        stats.uploadIfAllowed();
    }
}
