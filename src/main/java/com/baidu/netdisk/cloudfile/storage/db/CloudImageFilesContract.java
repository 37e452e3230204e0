package com.baidu.netdisk.cloudfile.storage.db;

import android.net.Uri;

/**
 * A contract defining the relationships between databases. Uris, and actual column definitions.
 *
 */
public class CloudImageFilesContract {
    /**
     *  个人云相册URI
     */
    public static final Uri CLOUD_IMAGE_URI = BaseCloudImageContract.CONTENT_URI.buildUpon().appendPath("cloud_image")
            .appendPath("cloud_image_files").build();

    /**
     * 返回当前bduss对应的个人云相册URI
     *
     * @param bduss 用户BDUSS
     * @return Uri 当前bduss对应的个人云相册URI。
     */
    public static Uri getCloudImageUri(String bduss) {
        // bduss is encoded here and again by appendQueryParameter, e.g. a=b becomes a%3Db and then
        // a%253Db. Readers must decode twice.
        return CLOUD_IMAGE_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    
}
