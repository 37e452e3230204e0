package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$UploadTasks$FinishedQuery {
    String[] projection = {"_id",
            "local_url",
            "size",
            "date",
            "remote_url"};
}
