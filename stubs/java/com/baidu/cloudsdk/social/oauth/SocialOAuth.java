// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
// Bound accounts, one per platform, are kept in SharedPreferences. The platform's sign-in page is not
// shown: authorize() completes at once for a known platform, binding it with a token made on this device.
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.social.core.MediaType;

import java.util.UUID;

public class SocialOAuth {

    private static final String PREFS = "com.baidu.cloudsdk.social.standin";

    private final Context context;

    public SocialOAuth(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Signs in to the platform as its page would once the user agrees: the account is bound with a
     * token made on this device and the listener's a() is called, on the main thread. An unknown
     * platform gets an error. An account already bound completes at once.
     */
    public void authorize(String mediaType, final IBaiduListener listener) {
        final boolean bound = isAccessTokenValid(mediaType) || bind(mediaType, UUID.randomUUID().toString());
        final String name = mediaType;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (bound) {
                    listener.a();
                } else {
                    listener.a(new BaiduException("no such platform: " + name));
                }
            }
        });
    }

    /**
     * Binds the account for the platform. Returns false for an unknown platform.
     */
    private boolean bind(String mediaType, String accessToken) {
        if (MediaType.fromString(mediaType) == null) {
            return false;
        }
        return prefs().edit().putString(mediaType, accessToken).commit();
    }

    public boolean isAccessTokenValid(String mediaType) {
        return mediaType != null && !TextUtils.isEmpty(prefs().getString(mediaType, null));
    }

    /**
     * Unbinds the platform's account. Returns false when none was bound.
     */
    public boolean cleanAccessToken(String mediaType) {
        if (!isAccessTokenValid(mediaType)) {
            return false;
        }
        return prefs().edit().remove(mediaType).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
