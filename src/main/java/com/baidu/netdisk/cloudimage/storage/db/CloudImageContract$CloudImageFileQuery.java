package com.baidu.netdisk.cloudimage.storage.db;

public interface CloudImageContract$CloudImageFileQuery {
    /**
     * Cursor column indexes follow this order, so reordering entries breaks index-based reads.
     */
    String[] FILE_PROJECTION = {
            "_id",
            "fs_id",
            "country",
            "province",
            "city",
            "district",
            "street",
            "year",
            "month",
            "day",
            "client_ctime",
            "client_mtime",
            "file_md5",
            "state",
            "file_name",
            "server_ctime",
            "server_mtime",
            "server_path",
            "file_size",
            "date_taken",
            "latitude",
            "longitude"
    };
}
