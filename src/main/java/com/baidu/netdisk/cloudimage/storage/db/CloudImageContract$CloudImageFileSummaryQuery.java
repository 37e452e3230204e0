package com.baidu.netdisk.cloudimage.storage.db;

public interface CloudImageContract$CloudImageFileSummaryQuery {
    /**
     * COUNT(*) sits at index 19, so date_taken, latitude and longitude are one index later here
     * than in FILE_PROJECTION (20, 21, 22 instead of 19, 20, 21).
     */
    String[] FILE_SUMMARY_PROJECTION = {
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
            "COUNT(*)",
            "date_taken",
            "latitude",
            "longitude"
    };
}
