/*
 * Process-wide singleton that forwards each call to the multi-field writer of NetdiskStatsEngine.
 * Each single-argument overload records one event for the op with no extra fields. A null fields
 * array is replaced by an empty one before it reaches the writer.
 */
package com.baidu.netdisk.statistics;

import com.baidu.netdisk.stats.NetdiskStatsEngine;

/**
 * 多字段统计：每条记录写作 op=<op>@#other0=<field>@#...@#count=<n>，相同op和字段的记录合并计数
 */
public class NetdiskStatisticsLogForMutilFields {

    /**
     * A shared empty array stands in for missing or null fields, so the record carries only op and
     * count.
     */
    private static final String[] NO_FIELDS = new String[0];

    private static NetdiskStatisticsLogForMutilFields instance;

    private NetdiskStatisticsLogForMutilFields() {
    }

    public static synchronized NetdiskStatisticsLogForMutilFields getInstance() {
        if (instance == null) {
            instance = new NetdiskStatisticsLogForMutilFields();
        }
        return instance;
    }

    /**
     * 记录op的count次事件，附带的字段按顺序成为记录的一部分
     */
    public void logWithFields(int count, String op, String[] fields) {
        // The writer is looked up on every call, so after NetdiskStatsEngine.flush the next event
        // creates a writer for the current account.
        NetdiskStatsEngine.getInstance().getMultiFieldsStats()
                .recordEvent(op, count, fields == null ? NO_FIELDS : fields);
    }

    public void logWithFields(String op) {
        logWithFields(1, op, NO_FIELDS);
    }

    public void logEvent(String op, String[] fields) {
        logWithFields(1, op, fields);
    }

    public void logEvent(String op) {
        logWithFields(1, op, NO_FIELDS);
    }

    public void updateCount(String op) {
        logWithFields(1, op, NO_FIELDS);
    }

    public void record(String op) {
        logWithFields(1, op, NO_FIELDS);
    }

    public void log(String op) {
        logWithFields(1, op, NO_FIELDS);
    }
}
