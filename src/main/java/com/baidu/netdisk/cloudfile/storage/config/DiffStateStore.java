/*
 * Reads and resets the incremental sync state that ConfigManager stores under the keys diff_result
 * and diff_cursor.
 */
package com.baidu.netdisk.cloudfile.storage.config;

import com.baidu.netdisk.kernel.storage.config.ConfigManager;

/**
 * 增量更新信息
 */
public class DiffStateStore {

    public DiffStateStore() {
        super();
    }
    /**
     * 获取增量同步结果标志
     */
    public static boolean isDiffResult() {
        // Returns false when no value has been stored yet.
        return ConfigManager.getInstance().getBoolean("diff_result", false);
    }

    /**
     * 获取上一次同步后的cursor位置
     */
    public static String getDiffCursor() {
        // Returns null when no cursor has been stored yet.
        return ConfigManager.getInstance().getString("diff_cursor", null);
    }
    
    /**
     * 清除增量缓存
     */
    public static void clearDiff() {
        ConfigManager.getInstance().putBoolean("diff_result", false);
        ConfigManager.getInstance().putString("diff_cursor", "null");
        ConfigManager.getInstance().commit();
    }

}
