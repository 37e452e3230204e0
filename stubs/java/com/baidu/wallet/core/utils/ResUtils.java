// Stands in for the wallet SDK's resource lookup by name (com.baidu.wallet.core.utils.ResUtils).
// An unknown name gives id 0, and getString gives "" for it.
package com.baidu.wallet.core.utils;

import android.content.Context;

/**
 * Looks up resource ids by name in the context's own package; only getString checks for id 0 and
 * returns an empty string.
 */
public final class ResUtils {
    private ResUtils() {
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        int id = string(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(identifier(context, name, "color"));
    }
}
