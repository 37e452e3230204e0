package com.baidu.netdisk.play.advertise.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class AdvertiseContract$Advertises implements BaseColumns {

    /**
     * 广告表名
     */
    public static final String TABLE_NAME = "advertises";

    // 以下字段名与数据库中字段相同，表示一个意思
    public static final String ADVERTISE_ID = "advertise_id";

    public static final String TYPE = "type";

    public static final String BEGIN_TIME = "begin_time";

    public static final String END_TIME = "end_time";

    public static final String SUPPORT_VERSIONS = "support_versions";

    public static final String SHOW_PAGE_ID_LIST = "show_page_id_list";

    public static final String TEXT = "text";

    public static final String IMAGE = "image";

    public static final String IS_BACK_KEY_ENABLE = "is_back_key_enable";

    public static final String IS_SUBADVERTISE = "is_subadvertise";

    public static final String USER_SHOWN_COUNT = "user_shown_count";

    /**
     * 按支持版本查询的url
     */
    public static Uri buildSupportVersionUri(String version) {
        return AdvertiseContract.CONTENT_URI.buildUpon().appendPath("support_version").appendPath(version).build();
    }

    /**
     * 按支持版本查询的url，带结束时间，userId不为空时一并带上
     */
    public static Uri buildSupportVersionQueryUri(String version, String userId, long endTime) {
        // Example: version "7.0" with endTime 100 gives .../support_version/7.0?end_time=100.
        // user_id is appended only when non-empty, which switches the provider query to per-user
        // filtering.
        Uri.Builder builder = AdvertiseContract.CONTENT_URI.buildUpon().appendPath("support_version").appendPath(version)
                .appendQueryParameter("end_time", String.valueOf(endTime));
        if (!TextUtils.isEmpty(userId)) {
            builder.appendQueryParameter("user_id", userId);
        }

        return builder.build();
    }

    static String getSupportVersionFromUri(Uri uri) {
        // Index 1, because segment 0 is the literal "support_version".
        return uri.getPathSegments().get(1);
    }

    static String getUserIdFromUri(Uri uri) {
        return uri.getQueryParameter("user_id");
    }

    /**
     * 从uri中取end_time，没有时返回-1
     */
    static long getEndTimeFromUri(Uri uri) {
        String endTimeStr = uri.getQueryParameter("end_time");
        // Stays -1 when end_time is absent or empty. A non-numeric value makes Long.parseLong
        // throw NumberFormatException.
        long endTime = -1;
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTime = Long.parseLong(endTimeStr);
        }
        return endTime;
    }

    static String getAdvertiseIdFromUri(Uri uri) {
        // For a URI from buildAdvertiseUri, segment 0 is the advertise id.
        return uri.getPathSegments().get(0);
    }

    /**
     * 广告的url
     */
    public static Uri buildAdvertiseUri(String advertiseId) {
        return AdvertiseContract.CONTENT_URI.buildUpon().appendPath(advertiseId).build();
    }

}
