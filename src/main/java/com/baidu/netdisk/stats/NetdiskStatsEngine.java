/*
 * Owns the stats writers and the mobile event queue. Writers are created lazily under the engine
 * lock, and each is given whatever scheduler has been set so far. setScheduler, onPause and flush
 * act on the writers that currently exist, found through liveWriters. After flush the references
 * are cleared, so later getter calls build new writers. Mobile events bypass the lock and go
 * straight to the EventQueue.
 */
package com.baidu.netdisk.stats;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.PriorityScheduler;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * 统计入口：持有各统计文件的写入者，以及移动统计的事件队列
 *
 * The writers name their files after the uid they were created under, so flush() drops them and
 * the next use creates them again for the account then current.
 */
public class NetdiskStatsEngine {

    private static final String TAG = "NetdiskStatsEngine";

    /**
     * 按行记录的统计类型，每种一个文件
     */
    public enum StatsType {
        /**
         * The file name and user key are passed to the StatsManager constructor in getStats.
         */
        SPEED("netdiskstatisticsspeed.ini", "NetdiskStatsSpeedSuecss"),
        VIDEO("netdiskstatisticsvideo.ini", "NetdiskStatsVideoSuecss");

        final String fileName;

        final String userKey;

        StatsType(String fileName, String userKey) {
            this.fileName = fileName;
            this.userKey = userKey;
        }
    }

    private static NetdiskStatsEngine instance;

    private PriorityScheduler scheduler;

    private NetdiskStatsNew multiFieldsStats;

    private LegacyStatsWriter legacyStats;

    /**
     * This holds one StatsManager per type, created on the first getStats for it. EnumMap iterates
     * in declaration order, so SPEED is listed before VIDEO.
     */
    private final EnumMap<StatsType, StatsManager> typedStats =
            new EnumMap<StatsType, StatsManager>(StatsType.class);

    private final EventQueue mobileEvents = new EventQueue();

    private NetdiskStatsEngine() {
    }

    public static synchronized NetdiskStatsEngine getInstance() {
        if (instance == null) {
            instance = new NetdiskStatsEngine();
        }
        return instance;
    }

    /**
     * 设置上传统计所用的任务调度器；未设置时统计只保存在内存中
     */
    public synchronized void setScheduler(PriorityScheduler scheduler) {
        this.scheduler = scheduler;
        // Writers created before this call are updated here; writers created later pick up the
        // scheduler in their getter.
        for (StatsFileUploader writer : liveWriters()) {
            writer.setUploadJob(scheduler);
        }
    }

    /**
     * 多字段统计（op=...@#count）的写入者
     */
    public synchronized NetdiskStatsNew getMultiFieldsStats() {
        if (multiFieldsStats == null) {
            multiFieldsStats = new NetdiskStatsNew();
            multiFieldsStats.setUploadJob(scheduler);
        }
        return multiFieldsStats;
    }

    /**
     * 旧格式（key=value）统计的写入者，每次计数也转给多字段统计
     */
    public synchronized LegacyStatsWriter getLegacyStats() {
        if (legacyStats == null) {
            // The legacy writer is built around the multi-field writer, so calling getLegacyStats
            // also creates that writer if it is absent.
            legacyStats = new LegacyStatsWriter(getMultiFieldsStats());
            legacyStats.setUploadJob(scheduler);
        }
        return legacyStats;
    }

    public synchronized StatsManager getStats(StatsType type) {
        StatsManager stats = typedStats.get(type);
        if (stats == null) {
            stats = new StatsManager(type.fileName, type.userKey);
            stats.setUploadJob(scheduler);
            typedStats.put(type, stats);
        }
        return stats;
    }

    /**
     * 移动统计事件：同一事件每天至多发送一次
     */
    public void postMobileEvent(String event) {
        // This is not synchronized: EventQueue locks its own list, so posting never waits on the
        // engine lock.
        mobileEvents.add(event);
    }

    /**
     * 页面暂停时，上传有新记录的统计
     */
    public synchronized void onPause() {
        for (StatsFileUploader writer : liveWriters()) {
            // Only writers with pending records and no upload already in progress are sent.
            if (writer.errorCount > 0 && !writer.uploading) {
                writer.sendStats();
            }
        }
    }

    /**
     * 上传全部统计，并丢弃当前的写入者（账号切换前调用）
     */
    public synchronized void flush() {
        Logger.debug(TAG, "flush");
        for (StatsFileUploader writer : liveWriters()) {
            // Unlike onPause, this asks every existing writer to send, whatever its pending count.
            writer.sendStats();
        }
        // Clearing these references makes the next getter call create fresh writers.
        legacyStats = null;
        multiFieldsStats = null;
        typedStats.clear();
    }

    /**
     * Returns a snapshot in the order legacy, multi-field, then typed writers. Every caller holds
     * the engine lock while using it.
     */
    private List<StatsFileUploader> liveWriters() {
        List<StatsFileUploader> writers = new ArrayList<StatsFileUploader>();
        if (legacyStats != null) {
            writers.add(legacyStats);
        }
        if (multiFieldsStats != null) {
            writers.add(multiFieldsStats);
        }
        writers.addAll(typedStats.values());
        return writers;
    }
}
