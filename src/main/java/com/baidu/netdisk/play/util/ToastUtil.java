package com.baidu.netdisk.play.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.netdisk.BaseApplication;

/**
 * Shows the app's toasts. Only one toast is kept: a new one replaces the one still on screen, and
 * cancelToast removes it. Calls from other threads are posted to the main thread.
 */
public class ToastUtil {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static Toast sToast;

    public static void showToast(int resId) {
        showToast(BaseApplication.getInstance(), resId);
    }

    public static void showToast(String text) {
        showToast(BaseApplication.getInstance(), text);
    }

    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    /**
     * Removes the toast on screen, if any.
     */
    public static void cancelToast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                    sToast = null;
                }
            }
        });
    }

    private static void show(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        // The application context, so a toast outliving its screen holds no activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(appContext, text, duration);
                sToast.show();
            }
        });
    }

    private static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sHandler.post(task);
        }
    }
}
