/*
 * Background job that, when run, tells the StatsManager to upload its collected statistics if that
 * is allowed.
 */
package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.job.BaseJob;

class StatsFlushJob extends BaseJob
{
    final StatsManager manager;

    StatsFlushJob(StatsManager statsManager, String name)
    {
        super(name);
        this.manager = statsManager;
    }

    @Override
    protected void doWork()
    {
        manager.uploadIfAllowed();
    }
}
