package com.baidu.netdisk.play.advertise.provider;

import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.AppInfo;

public class AdvertiseContract {

    /**
     * Built from the app's package name. Android resolves a content URI only through a provider
     * registered under this same authority.
     */
    public static final String AUTHORITY = AppInfo.packageName + ".advertises";
    /**
     * The bare root URI matches the ADVERTISES code, which the provider uses for inserts into and
     * deletes from the advertises table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static class Advertises implements BaseColumns {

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

        /**
         * Not read from a stored column in the support-version query; the provider computes it by
         * map, as 1 when there is no user or as that user's count of advertises_shown rows.
         */
        public static final String USER_SHOWN_COUNT = "user_shown_count";

        /**
         * 按支持版本查询的url
         */
        public static Uri buildSupportVersionUri(String version) {
            return CONTENT_URI.buildUpon().appendPath("support_version").appendPath(version).build();
        }

        /**
         * 按支持版本查询的url，带结束时间，userId不为空时一并带上
         */
        public static Uri buildSupportVersionQueryUri(String version, String userId, long endTime) {
            Uri.Builder builder = CONTENT_URI.buildUpon().appendPath("support_version").appendPath(version)
                    .appendQueryParameter("end_time", String.valueOf(endTime));
            if (!TextUtils.isEmpty(userId)) {
                builder.appendQueryParameter("user_id", userId);
            }

            return builder.build();
        }

        static String getSupportVersionFromUri(Uri uri) {
            // Index 1, because segment 0 is the literal support_version.
            return uri.getPathSegments().get(1);
        }

        static String getUserIdFromUri(Uri uri) {
            // Null when the parameter is absent, which sends the provider into its no-user branch.
            return uri.getQueryParameter("user_id");
        }

        /**
         * 从uri中取end_time，没有时返回-1
         */
        static long getEndTimeFromUri(Uri uri) {
            String endTimeStr = uri.getQueryParameter("end_time");
            long endTime = -1;
            if (!TextUtils.isEmpty(endTimeStr)) {
                // A non-numeric value throws NumberFormatException. The -1 default makes the
                // provider's end_time > -1 test pass for any non-negative stored end time.
                endTime = Long.parseLong(endTimeStr);
            }
            return endTime;
        }

        static String getAdvertiseIdFromUri(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        /**
         * 广告的url
         */
        public static Uri buildAdvertiseUri(String advertiseId) {
            // appendPath encodes the id, so whatever characters it holds stay within a single path
            // segment.
            return CONTENT_URI.buildUpon().appendPath(advertiseId).build();
        }

        public interface Query {

            /**
             * Its first eleven columns are the same as PROJECTION, so Advertise.createFormCursor
             * reads either array by the same indexes. user_shown_count is added at index 11 and
             * gets its value from the provider's map.
             */
            String[] PROJECTION_WITH_COUNT = { Advertises._ID, Advertises.ADVERTISE_ID,
                    Advertises.TYPE, Advertises.BEGIN_TIME,
                    Advertises.END_TIME, Advertises.TEXT, Advertises.IMAGE,
                    Advertises.SUPPORT_VERSIONS, Advertises.SHOW_PAGE_ID_LIST,
                    Advertises.IS_BACK_KEY_ENABLE, Advertises.IS_SUBADVERTISE,
                    Advertises.USER_SHOWN_COUNT };

            /**
             * Advertise.createFormCursor reads by fixed index, so inserting or reordering columns
             * here moves later values into the wrong fields. Index 7, support_versions, is not
             * read.
             */
            String[] PROJECTION = { Advertises._ID, Advertises.ADVERTISE_ID,
                    Advertises.TYPE, Advertises.BEGIN_TIME,
                    Advertises.END_TIME, Advertises.TEXT, Advertises.IMAGE,
                    Advertises.SUPPORT_VERSIONS, Advertises.SHOW_PAGE_ID_LIST,
                    Advertises.IS_BACK_KEY_ENABLE, Advertises.IS_SUBADVERTISE };

        }
    }

    public static class Events implements BaseColumns {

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

        /**
         * Id of the follow-up advertisement; Event.parseCursor turns a non-empty value into
         * nextAdvertise.
         */
        public static final String NEXT_ADVERTISE_ID = "next_advertise_id";

        public static final String SHARE_TITLE = "share_title";

        public static final String SHARE_TEXT = "share_text";

        public static final String SHARE_TARGET = "share_target";

        public static final String SHARE_IMAGE = "share_image";

        static String getAdvertiseIdFromUri(Uri uri) {
            // Segment 0 of <advertiseId>/events is the advertise id.
            return uri.getPathSegments().get(0);
        }

        /**
         * 获取一个广告下所有的event
         */
        public static Uri buildAdvertiseEventsUri(String advertiseId) {
            return Advertises.buildAdvertiseUri(advertiseId).buildUpon().appendPath("events").build();
        }

        static Uri buildEventUri(String eventId) {
            // Path is events/<eventId>; the provider's insert returns it.
            return CONTENT_URI.buildUpon().appendPath("events").appendPath(eventId).build();
        }

        public interface Query {

            /**
             * Event.parseCursor assumes exactly this order, with position last at index 12.
             */
            String[] PROJECTION = { Events._ID, Events.EVENT_ID,
                    Events.TYPE, Events.TEXT, Events.TARGET,
                    Events.IMAGE, Events.NEXT_ADVERTISE_ID,
                    Events.SHARE_TITLE, Events.SHARE_TEXT,
                    Events.SHARE_TARGET, Events.SHARE_IMAGE,
                    Events.ADVERTISE_ID, Events.POSITION };

        }
    }

    public static class FlashImages implements BaseColumns {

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

        static String getAdvertiseIdFromUri(Uri uri) {
            // Segment 0 of <advertiseId>/flash_images is the advertise id.
            return uri.getPathSegments().get(0);
        }

        /**
         * 获取一个广告下所有的闪屏图片
         */
        public static Uri buildFlashImagesUri(String advertiseId) {
            return Advertises.buildAdvertiseUri(advertiseId).buildUpon().appendPath("flash_images").build();
        }

        public interface Query {

            /**
             * Must stay in step with FlashImage.parseCursor, which reads these columns by index.
             */
            String[] PROJECTION = { FlashImages._ID, FlashImages.ADVERTISE_ID,
                    FlashImages.IMAGE_XHDPI_URL, FlashImages.IMAGE_HDPI_URL,
                    FlashImages.IMAGE_MDPI_URL, FlashImages.IMAGE_XHDPI_SIZE,
                    FlashImages.IMAGE_HDPI_SIZE, FlashImages.IMAGE_MDPI_SIZE };

        }
    }
}
