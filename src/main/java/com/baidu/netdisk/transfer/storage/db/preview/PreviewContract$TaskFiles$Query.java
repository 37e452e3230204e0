package com.baidu.netdisk.transfer.storage.db.preview;

public interface PreviewContract$TaskFiles$Query {

        /**
         * Columns read from preview task files; cursor indexes follow this order.
         */
        String[] PROJECTION = {
                "_id",
                "server_path",
                "local_path",
                "file_true_md5",
                "local_last_modify_time"
        };

    }
