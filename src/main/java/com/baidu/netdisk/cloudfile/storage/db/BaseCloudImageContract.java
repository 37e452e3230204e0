/*
 * Collects what the cloud image contracts share: a base content URI built from BaseContract's
 * AUTHORITY, and a projection that selects only the fs_id column.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * 云图相关合约的公共部分定义
 */
public class BaseCloudImageContract implements BaseContract {
    /**
     * cloudImage表结构定义内容类
     */
    public static interface BaseCloudImageColumns {

    }

    /**
     * fsid查询的结果集
     */
    public static interface FsidQuery {

        public static final String[] PROJECTION = { 
            "fs_id", 
        };
    }

    /**
     * 公共部分URI
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" +BaseCloudImageContract.AUTHORITY);

}
