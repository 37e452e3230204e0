/*
 * Wraps the StatSDKService statistics library in static helpers that tag every call with
 * MtjConfig.APPID and keep library exceptions from reaching the caller. initMTJForOnce sets
 * channel and app version on its first call with a non-null context. The event, page and
 * pause/resume helpers then forward plain events, durations and page notifications. Each helper
 * does nothing when its context or fragment is null, and the event helpers also skip an empty
 * event ID and turn a null tag into an empty string. getGroupStr, getTime and getNetName only
 * build strings for callers.
 */
package com.baidu.wallet.base.stastics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.wallet.core.beans.BeanConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayStatisticsUtil {
    /**
     * Set before the library calls, so a setup that throws is not retried on later calls.
     */
    private static boolean mtjInitialized = false;

    /**
     * Falls back to BeanConstants.VERSION_NAME when the package lookup throws or reports an empty
     * versionName.
     */
    private static String getAppVersionName(Context context) {
        String versionName;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                versionName = BeanConstants.VERSION_NAME;
            }
        } catch (Exception e) {
            e.printStackTrace();
            versionName = BeanConstants.VERSION_NAME;
        }
        return versionName;
    }

    /**
     * Every argument is followed by an underscore, with null or empty ones left blank, and the
     * timestamp comes last: ("a", null) gives "a__" plus getTime(). A null array returns an empty
     * string with no timestamp.
     */
    public static final String getGroupStr(String... args) {
        if (args == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int max = args.length;
        for (int i = 0; i < max; i++) {
            if (!TextUtils.isEmpty(args[i])) {
                sb.append(args[i]);
            } else {
                sb.append("");
            }
            sb.append("_");
        }
        sb.append(getTime());
        return sb.toString();
    }

    @SuppressLint({"DefaultLocale"})
    public static final String getNetName(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService("connectivity");
        if (cm == null) {
            return "";
        }
        // No active network, like a missing ConnectivityManager, gives an empty string rather than
        // null.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return "";
        }
        // Type 1 is ConnectivityManager.TYPE_WIFI, reported simply as "wifi".
        if (ni.getType() == 1) {
            return "wifi";
        }
        // For other networks the extra info string is returned lowercased; a null type name or
        // extra info gives an empty string.
        if (ni.getTypeName() == null || ni.getExtraInfo() == null) {
            return "";
        }
        return ni.getExtraInfo().toLowerCase();
    }

    @SuppressLint({"SimpleDateFormat"})
    public static final String getTime() {
        Date date = new Date();
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the result is 14 digits in the device's default time zone.
        DateFormat dfm = new SimpleDateFormat("yyyyMMddHHmmss");
        return dfm.format(date);
    }

    public static void initMTJForOnce(Context context) {
        try {
            if (context != null) {
                if (!mtjInitialized) {
                    mtjInitialized = true;
                    // Both library calls pass MtjConfig.APPID so the channel and version apply to
                    // that app ID.
                    StatSDKService.setAppChannel(context, "SearchBox_6.1", true, MtjConfig.APPID);
                    StatSDKService.setAppVersionName(getAppVersionName(context), MtjConfig.APPID);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void onEvent(Context context, String eventID) {
        onEvent(context, eventID, "");
    }

    /**
     * Forwards the tick count to StatSDKService.onEventDuration, so it records a duration rather
     * than a plain event.
     */
    public static void onEvent(Context context, String eventID, int ticks) {
        onEvent(context, eventID, "", ticks);
    }

    public static void onEvent(Context context, String eventID, String tag) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            try {
                if (tag == null) {
                    tag = "";
                }
                StatSDKService.onEvent(context, eventID, tag, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Makes the same duration call as onEventDuration, taking ticks as an int.
     */
    public static void onEvent(Context context, String eventID, String tag, int ticks) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            if (tag == null) {
                tag = "";
            }
            try {
                StatSDKService.onEventDuration(context, eventID, tag, ticks, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onEventDuration(Context context, String eventID, long ticks) {
        onEventDuration(context, eventID, "", ticks);
    }

    /**
     * Reports a tick count the caller has already measured for this event and tag.
     */
    public static void onEventDuration(Context context, String eventID, String tag, long ticks) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            if (tag == null) {
                tag = "";
            }
            try {
                StatSDKService.onEventDuration(context, eventID, tag, ticks, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onEventEnd(Context context, String eventID) {
        onEventEnd(context, eventID, "");
    }

    /**
     * The null-tag default sits inside the try, unlike the duration helpers; any exception is
     * dropped either way.
     */
    public static void onEventEnd(Context context, String eventID, String tag) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            try {
                if (tag == null) {
                    tag = "";
                }
                StatSDKService.onEventEnd(context, eventID, tag, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onEventStart(Context context, String eventID) {
        onEventStart(context, eventID, "");
    }

    public static void onEventStart(Context context, String eventID, String tag) {
        if (context != null && !TextUtils.isEmpty(eventID)) {
            try {
                if (tag == null) {
                    tag = "";
                }
                StatSDKService.onEventStart(context, eventID, tag, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only pageName and the app ID reach the library here.
     */
    public static void onPageEnd(Context context, String pageName, String from) {
        if (context != null) {
            try {
                StatSDKService.onPageEnd(context, pageName, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onPageStart(Context context, String pageName, String from) {
        if (context != null) {
            try {
                StatSDKService.onPageStart(context, pageName, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The context itself is passed to the library; pageName is not forwarded.
     */
    public static void onPause(Context context, String pageName) {
        if (context != null) {
            try {
                StatSDKService.onPause(context, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fragment overloads check the fragment instead of a context before calling the library.
     */
    public static void onPause(Fragment fragment, String pageName) {
        if (fragment != null) {
            try {
                StatSDKService.onPause(fragment, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onResume(Context context, String pageName) {
        if (context != null) {
            try {
                StatSDKService.onResume(context, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }

    public static void onResume(Fragment fragment, String pageName) {
        if (fragment != null) {
            try {
                StatSDKService.onResume(fragment, MtjConfig.APPID);
            } catch (Exception e) {
            }
        }
    }
}
