// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no Maven registry serves.
// No push server is reached. Binding makes a channel id and a user id on this device and keeps them,
// with the tags, in SharedPreferences. Each result goes to the app's PushMessageReceiver as a broadcast
// limited to the app's own package, as the real service reports them. No message ever arrives by itself.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";

    private static final String PREFS = "com.baidu.android.pushservice.standin";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_BOUND = "bound";
    private static final String KEY_TAGS = "tags";

    /**
     * Result codes passed to the receiver callbacks.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BAD_PARAMS = 1;
    public static final int RESULT_NOT_BOUND = 2;

    private PushManager() {
    }

    /**
     * Binds with a BDUSS credential for the given push app id.
     */
    public static void startWork(Context context, String appId, String bduss) {
        bind(context, appId, bduss);
    }

    /**
     * Binds with a credential of the given login type (an api key or a token). The type is
     * reported back as the app id.
     */
    public static void startWork(Context context, int loginType, String key) {
        bind(context, String.valueOf(loginType), key);
    }

    /**
     * Unbinds; the receiver gets onUnbind. The channel id stays, so a later bind reports the same
     * one.
     */
    public static void stopWork(Context context) {
        SharedPreferences prefs = prefs(context);
        int code = prefs.getBoolean(KEY_BOUND, false) ? RESULT_OK : RESULT_NOT_BOUND;
        prefs.edit().putBoolean(KEY_BOUND, false).commit();
        Intent intent = result(context, PushMessageReceiver.METHOD_UNBIND, code);
        send(context, intent);
    }

    /**
     * Adds the tags for this device. Empty names fail; without a bind every tag fails.
     */
    public static void setTags(Context context, List<String> tags) {
        changeTags(context, tags, true, PushMessageReceiver.METHOD_SET_TAGS);
    }

    /**
     * Removes the tags; those not set on this device fail.
     */
    public static void delTags(Context context, List<String> tags) {
        changeTags(context, tags, false, PushMessageReceiver.METHOD_DEL_TAGS);
    }

    private static void changeTags(Context context, List<String> tags, boolean add, String method) {
        SharedPreferences prefs = prefs(context);
        boolean bound = prefs.getBoolean(KEY_BOUND, false);
        Set<String> stored = new HashSet<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>()));
        ArrayList<String> success = new ArrayList<String>();
        ArrayList<String> fail = new ArrayList<String>();
        if (tags != null) {
            for (String tag : tags) {
                boolean done;
                if (!bound) {
                    done = false;
                } else if (add) {
                    done = !TextUtils.isEmpty(tag);
                    if (done) {
                        stored.add(tag);
                    }
                } else {
                    done = stored.remove(tag);
                }
                (done ? success : fail).add(tag);
            }
        }
        if (bound) {
            prefs.edit().putStringSet(KEY_TAGS, stored).commit();
        }
        Intent intent = result(context, method, bound ? RESULT_OK : RESULT_NOT_BOUND);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_SUCCESS_TAGS, success);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_FAIL_TAGS, fail);
        send(context, intent);
    }

    /**
     * Reports the tags set on this device; without a bind the list is null and the code an error.
     */
    public static void listTags(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean bound = prefs.getBoolean(KEY_BOUND, false);
        Intent intent = result(context, PushMessageReceiver.METHOD_LIST_TAGS,
                bound ? RESULT_OK : RESULT_NOT_BOUND);
        if (bound) {
            intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_TAGS,
                    new ArrayList<String>(prefs.getStringSet(KEY_TAGS, new HashSet<String>())));
        }
        send(context, intent);
    }

    /**
     * An empty app id or credential fails. Otherwise the device's channel id and user id are made
     * once, kept, and reported with the app id.
     */
    private static void bind(Context context, String appId, String credential) {
        SharedPreferences prefs = prefs(context);
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(credential)) {
            Intent intent = result(context, PushMessageReceiver.METHOD_BIND, RESULT_BAD_PARAMS);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, appId);
            send(context, intent);
            return;
        }
        String channelId = prefs.getString(KEY_CHANNEL_ID, null);
        String userId = prefs.getString(KEY_USER_ID, null);
        SharedPreferences.Editor editor = prefs.edit();
        if (channelId == null) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            editor.putString(KEY_CHANNEL_ID, channelId);
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString().replace("-", "");
            editor.putString(KEY_USER_ID, userId);
        }
        editor.putString(KEY_APP_ID, appId).putBoolean(KEY_BOUND, true).commit();

        Intent intent = result(context, PushMessageReceiver.METHOD_BIND, RESULT_OK);
        intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, appId);
        intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        send(context, intent);
    }

    private static Intent result(Context context, String method, int code) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, code);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        return intent;
    }

    private static void send(Context context, Intent intent) {
        if (PushSettings.isDebugMode()) {
            Log.d(TAG, intent.getStringExtra(PushMessageReceiver.EXTRA_METHOD) + " -> "
                    + intent.getIntExtra(PushMessageReceiver.EXTRA_ERROR_CODE, -1));
        }
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
