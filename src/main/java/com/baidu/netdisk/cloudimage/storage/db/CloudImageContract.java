/*
 * Names the content-provider authority and the column lists used to query cloud-album files: one
 * list for single file rows and one for grouped summaries that adds a row count.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.kernel.AppInfo;

public class CloudImageContract extends BaseCloudImageContract {

    /** Database authority */
    public static final String authority = AppInfo.packageName;

    /**
     * Adds no columns of its own; every column comes from BaseCloudImageColumns.
     */
    public interface CloudImageColumns extends BaseCloudImageColumns {

    }

    public interface CloudImageFileQuery {
        /**
         * Cursor column indexes follow this order: _id is 0, fs_id 1, year 7, file_md5 12,
         * server_path 17, file_size 18, date_taken 19, latitude 20 and longitude 21. Reordering
         * the entries shifts every index that is read by position.
         */
        String[] PROJECTION = {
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

    /**
     * Used for grouped queries, where COUNT(*) yields the number of rows in each group.
     */
    public interface CloudImageFileSummaryQuery {
        /**
         * COUNT(*) sits at index 19, so date_taken, latitude and longitude are one index later here
         * than in CloudImageFileQuery (20, 21, 22 instead of 19, 20, 21).
         */
        String[] PROJECTION = {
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
}
