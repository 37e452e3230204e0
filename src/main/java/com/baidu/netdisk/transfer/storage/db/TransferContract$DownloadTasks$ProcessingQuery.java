package com.baidu.netdisk.transfer.storage.db;

/**
 * 转移实体 查询对应表
 * 
 */
public interface TransferContract$DownloadTasks$ProcessingQuery {
    /**
     * Nine columns in this order; extra_info_num is last, at index 8.
     */
    String[] projection = {
            "_id",
            "local_url",
            "remote_url",
            "transmitter_type",
            "offset_size",
            "size",
            "state",
            "rate",
            "extra_info_num"
    };
}
