package com.baidu.netdisk.kernel.device.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density. The static methods read the metrics taken by
 * {@link #initActivity(Activity)}, which every activity calls in onCreate; before the first call
 * they read the system's metrics.
 */
public class DisplayUtils {

    private static volatile DisplayMetrics displayMetrics;

    /**
     * Takes the screen metrics of the activity, so later rotations and size changes are seen.
     */
    public static void initActivity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.setTo(activity.getResources().getDisplayMetrics());
        displayMetrics = metrics;
    }

    /**
     * The metrics from the last initActivity, or the system's before it.
     */
    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = displayMetrics;
        return metrics != null ? metrics : Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The shorter side of the screen in pixels: the width in portrait, the height in landscape.
     */
    public static int getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Density-independent pixels to pixels, rounded: 4dp on a density 3 screen gives 12.
     */
    public static int dip2px(float dip) {
        return toPx(dip, getDisplayMetrics().density);
    }

    /**
     * Same as {@link #dip2px(float)}.
     */
    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    /**
     * Density-independent pixels to pixels with the density of the given context.
     */
    public static int dipToPx(Context context, float dip) {
        return toPx(dip, context.getResources().getDisplayMetrics().density);
    }

    private static int toPx(float dip, float density) {
        return (int) (dip * density + 0.5f);
    }
}
