// Stands in for the wallet SDK's UI helpers (com.baidu.wallet.core.utils.GlobalUtils).
package com.baidu.wallet.core.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.wallet.core.BaseActivity;

public final class GlobalUtils {
    private GlobalUtils() {
    }

    public static void toast(Context context, CharSequence msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the activity's dialog with this id; msg is the text of a progress dialog. Nothing is
     * shown on a finishing activity.
     */
    public static void safeShowDialog(Activity activity, int id, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).setLoadingText(msg);
        }
        activity.showDialog(id);
    }

    /**
     * Closes the activity's dialog with this id; one that is not showing is left alone.
     */
    public static void safeDismissDialog(Activity activity, int id) {
        if (activity != null) {
            activity.removeDialog(id);
        }
    }
}
