package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$UploadTasks$FailedQuery {
    String[] projection = {
            "_id",
            "local_url",
            "extra_info_num",
            "type"
    };
}
