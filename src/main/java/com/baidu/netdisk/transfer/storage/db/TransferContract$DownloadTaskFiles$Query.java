package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$DownloadTaskFiles$Query {
    /**
     * Index 0 is _id; DownloadTaskDao's file queries return columns in this order.
     */
    String[] PROJECTION = {
            "_id",
            "server_path",
            "local_path",
            "file_true_md5",
            "local_last_modify_time"
    };
}
