package com.baidu.netdisk.play.advertise.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class AdvertiseContract$Events implements BaseColumns {

    /**
     * 事件表名
     */
    public static final String TABLE_NAME = "events";

    // 以下字段名与数据库中字段相同，表示一个意思
    public static final String ADVERTISE_ID = "advertise_id";

    public static final String EVENT_ID = "event_id";

    public static final String TYPE = "type";

    public static final String TEXT = "text";

    public static final String TARGET = "target";

    public static final String IMAGE = "image";

    public static final String POSITION = "position";

    public static final String NEXT_ADVERTISE_ID = "next_advertise_id";

    public static final String SHARE_TITLE = "share_title";

    public static final String SHARE_TEXT = "share_text";

    public static final String SHARE_TARGET = "share_target";

    public static final String SHARE_IMAGE = "share_image";

    /**
     * For a URI from buildAdvertiseEventsUri (<advertiseId>/events), segment 0 is the advertise
     * id.
     */
    static String getAdvertiseIdFromUri(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    /**
     * 获取一个广告下所有的event
     */
    public static Uri buildAdvertiseEventsUri(String advertiseId) {
        return AdvertiseContract$Advertises.buildAdvertiseUri(advertiseId).buildUpon().appendPath("events").build();
    }

    static Uri buildEventUri(String eventId) {
        return AdvertiseContract.CONTENT_URI.buildUpon().appendPath("events").appendPath(eventId).build();
    }

}
