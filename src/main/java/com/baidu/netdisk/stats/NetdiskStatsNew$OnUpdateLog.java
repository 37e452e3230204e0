package com.baidu.netdisk.stats;

public interface NetdiskStatsNew$OnUpdateLog {
    /**
     * Listener type stored in NetdiskStatsNew.updateListener. The callback takes no arguments.
     */
    void onLogUpdated();
}
