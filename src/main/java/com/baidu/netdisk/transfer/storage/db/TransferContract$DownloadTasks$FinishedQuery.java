package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$DownloadTasks$FinishedQuery {
    /**
     * Six columns; cursor indexes follow this order, with remote_url last at 5.
     */
    String[] projection = {
            "_id",
            "local_url",
            "transmitter_type",
            "size",
            "date",
            "remote_url"
    };
}
