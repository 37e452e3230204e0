/*
 * Background job that, when run, tells a LegacyStatsWriter to perform its upload if that is
 * allowed.
 */
package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.job.BaseJob;

class OldStatsFlushJob extends BaseJob {
    final LegacyStatsWriter writer;

    OldStatsFlushJob(LegacyStatsWriter legacyStatsWriter, String s) {
        super(s);
        this.writer = legacyStatsWriter;
    }

    @Override
    protected void doWork() {
        this.writer.uploadIfAllowed();
    }
}
