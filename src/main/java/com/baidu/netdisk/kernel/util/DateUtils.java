package com.baidu.netdisk.kernel.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers.
 */
public class DateUtils {

    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Local date and time of the given milliseconds, e.g. "2014-05-14 00:53:20".
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.US).format(new Date(timeMillis));
    }
}
