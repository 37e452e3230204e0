package com.baidu.netdisk.play.advertise.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdvertiseContract$FlashImages implements BaseColumns {

    /**
     * 闪屏图片表名
     */
    public static final String TABLE_NAME = "flash_images";

    // 以下字段名与数据库中字段相同，表示一个意思
    public static final String ADVERTISE_ID = "advertise_id";

    public static final String IMAGE_XHDPI_URL = "image_xhdpi_url";

    public static final String IMAGE_HDPI_URL = "image_hdpi_url";

    public static final String IMAGE_MDPI_URL = "image_mdpi_url";

    public static final String IMAGE_XHDPI_SIZE = "image_xhdpi_size";

    public static final String IMAGE_HDPI_SIZE = "image_hdpi_size";

    public static final String IMAGE_MDPI_SIZE = "image_mdpi_size";

    /**
     * For a URI from buildFlashImagesUri (<advertiseId>/flash_images), segment 0 is the advertise
     * id.
     */
    static String getAdvertiseIdFromUri(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * 获取一个广告下所有的闪屏图片
     */
    public static Uri buildFlashImagesUri(String advertiseId) {
        return AdvertiseContract$Advertises.buildAdvertiseUri(advertiseId).buildUpon().appendPath("flash_images").build();
    }

}
