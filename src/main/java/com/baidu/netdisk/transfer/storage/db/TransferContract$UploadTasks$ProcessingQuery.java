package com.baidu.netdisk.transfer.storage.db;

/**
 * 转移实体 查询对应表
 * 
 */
public interface TransferContract$UploadTasks$ProcessingQuery {
    String[] projection = {"_id", "local_url",
            "offset_size",
            "size", "state", "rate", "priority"};
}
