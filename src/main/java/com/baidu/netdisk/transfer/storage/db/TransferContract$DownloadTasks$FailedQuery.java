package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$DownloadTasks$FailedQuery {
    /**
     * Four columns; cursor indexes 0 to 3 follow this order.
     */
    String[] projection = {
            "_id",
            "local_url",
            "transmitter_type",
            "extra_info_num"
    };
}
