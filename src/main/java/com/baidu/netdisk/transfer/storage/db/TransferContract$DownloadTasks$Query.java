package com.baidu.netdisk.transfer.storage.db;

/**
 * 转移实体 查询对应表
 * 
 */
public interface TransferContract$DownloadTasks$Query {
    
    /**
     * Thirteen columns; cursor indexes follow this order, from _id at 0 to file_md5 at 12.
     */
    String[] projection = {
            "_id",
            "type",
            "local_url",
            "remote_url",
            "size",
            "state",
            "offset_size",
            "date",
            "extra_info_num",
            "priority",
            "transmitter_type",
            "rate",
            "file_md5"
    };
}
