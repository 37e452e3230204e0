package com.baidu.netdisk.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats times given in milliseconds since the epoch, in the default time zone.
 */
public class DateFormatUtils {

    private static final String SHORT_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * The EXIF date-time layout, e.g. "2015:06:01 13:05:09".
     */
    private static final String DATE_TIME_PATTERN = "yyyy:MM:dd HH:mm:ss";

    /**
     * Date only, e.g. 1400000000000 gives "2014-05-14" in UTC+8.
     */
    public static String formatShortDate(long timeMillis) {
        // SimpleDateFormat is not thread-safe, so each call builds its own.
        return new SimpleDateFormat(SHORT_DATE_PATTERN, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Date and time in the layout EXIF date tags require, e.g. "2014:05:14 00:53:20".
     */
    public static String formatDateTime(long timeMillis) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US).format(new Date(timeMillis));
    }
}
