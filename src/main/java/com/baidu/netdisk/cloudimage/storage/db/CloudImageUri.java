/*
 * Builds the content URIs for the cloud-album file and cache tables and reads values back out of
 * filtered URIs by fixed path position. Each list URI carries the account token as a bduss query
 * parameter. Summary URIs add summary/sort_by/<unit> segments to group rows by year, month or day.
 * The static getters expect a specific path shape at each index: a shorter path makes
 * getPathSegments().get throw IndexOutOfBoundsException, and a non-numeric segment makes
 * Integer.valueOf throw NumberFormatException.
 */
package com.baidu.netdisk.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisk.cloudfile.storage.db.CloudImageFilesContract;

public class CloudImageUri extends CloudImageFilesContract {
    public static final Uri cacheUri;
    static {
        Uri files = BaseCloudImageContract.CONTENT_URI;
        // Built once at class load by appending cloud_image/cloud_image_files_cache to the base
        // content URI.
        cacheUri = files.buildUpon().appendPath("cloud_image").appendPath("cloud_image_files_cache").build();
    }

    public static Uri buildFilesUri(final String bduss){
        return CLOUD_IMAGE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri buildCacheUri(final String bduss) {
        return cacheUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .build();
    }

    public static Uri buildYearSummaryUri(final String bduss){
        // Uri.Builder keeps the query and the path apart, so the bduss parameter still ends up
        // after the summary/sort_by/year path.
        return CLOUD_IMAGE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("year")
                .build();
    }

    public static Uri buildMonthSummaryUri(final String bduss) {
        return CLOUD_IMAGE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("month")
                .build();
    }

    public static Uri buildDaySummaryUri(final String bduss) {
        return CLOUD_IMAGE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    public static Uri buildCacheDaySummaryUri(final String bduss) {
        // Uses the same day grouping as buildDaySummaryUri, but over the cache table.
        return cacheUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    public static Uri buildIdUri(final long id) {
        // Yields .../id/<id>. getIdSegment reads the id back at index 3, which assumes a
        // two-segment base path, as in cloud_image/cloud_image_files/id/42.
        return CLOUD_IMAGE_URI.buildUpon().appendPath("id").appendPath(String.valueOf(id)).build();
    }

    static int getIdSegment(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(3));
    }

    static int getYearSegment(Uri uri) {
        // These getters read values spaced three segments apart: year at 6, month at 9, day at 12
        // and file md5 at 15. Inserting or removing a segment shifts every later index.
        return Integer.valueOf(uri.getPathSegments().get(6));
    }

    static int getMonthSegment(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(9));
    }

    static String getYearText(Uri uri) {
        return uri.getPathSegments().get(6);
    }

    static String getMonthText(Uri uri) {
        return uri.getPathSegments().get(9);
    }

    static String getDayText(Uri uri) {
        return uri.getPathSegments().get(12);
    }

    static String getFileMd5Text(Uri uri){
        return uri.getPathSegments().get(15);
    }

    static String getCountry(Uri uri) {
        // Location values use the same three-segment spacing, starting one position later: country
        // at 4, province 7, city 10, district 13 and street 16.
        return uri.getPathSegments().get(4);
    }

    static String getProvince(Uri uri) {
        return uri.getPathSegments().get(7);
    }

    static String getCity(Uri uri){
        return uri.getPathSegments().get(10);
    }

    static String getDistrict(Uri uri){
        return uri.getPathSegments().get(13);
    }

    static String getStreet(Uri uri) {
        return uri.getPathSegments().get(16);
    }

    /**
     * The selected values of the filtered URIs, as cloud_image/cloud_image_files/at/2015/year/at/
     * 8/month/at/1/day or .../at/China/country/at/Beijing/province/at/...: each value is the
     * segment before its name, so year is at index 3, month at 6 and day at 9, and the province,
     * city, district and street of a location at 6, 9, 12 and 15.
     */
    static int getSelectedYear(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(3));
    }

    static int getSelectedMonth(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(6));
    }

    static int getSelectedDay(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(9));
    }

    static String getSelectedProvince(Uri uri) {
        // Shares index 6 with getSelectedMonth, and getSelectedCity shares index 9 with
        // getSelectedDay. The caller must know whether it holds a date URI or a location URI
        // before picking a getter.
        return uri.getPathSegments().get(6);
    }

    static String getSelectedCity(Uri uri) {
        return uri.getPathSegments().get(9);
    }

    static String getSelectedDistrict(Uri uri) {
        return uri.getPathSegments().get(12);
    }

    static String getSelectedStreet(Uri uri) {
        return uri.getPathSegments().get(15);
    }
}
