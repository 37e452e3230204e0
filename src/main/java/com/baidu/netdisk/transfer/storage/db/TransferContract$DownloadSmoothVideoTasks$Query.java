package com.baidu.netdisk.transfer.storage.db;

public interface TransferContract$DownloadSmoothVideoTasks$Query {
    /**
     * Cursor column indexes follow this order, so reordering shifts every index after the change.
     */
    String[] projection = {
            "video_type",
            "old_local_path",
            "pcs_path",
            "origin_path",
            "origin_size",
            "during",
            "share_path",
            "share_id",
            "share_uk",
            "share_fid",
            "local_url",
            "from_uk",
            "message_id",
            "group_id_conversation_uk",
            "message_type"

    };
}
